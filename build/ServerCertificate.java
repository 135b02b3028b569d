import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Build step run in generate-test-resources (see pom.xml): makes, with keytool, the certificate the
 * server stand-ins (stubs/servers) answer HTTPS with, for the servers' real names, and a trust
 * store holding it that the runs name in javax.net.ssl.trustStore. Both are made once per target
 * dir, or again when the names change. Arguments: output dir, the names (comma-separated).
 */
public class ServerCertificate {
    static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        String names = args[1];
        Path keyStore = dir.resolve("server.p12"), trustStore = dir.resolve("truststore.p12");
        Path namesFile = dir.resolve("names.txt"), cert = dir.resolve("server.pem");
        // Reused only when the names match the recorded ones exactly. The same names in another
        // order or with other spacing make a new certificate.
        if (Files.exists(trustStore) && Files.exists(namesFile) && Files.readString(namesFile).equals(names)) {
            return;
        }
        Files.createDirectories(dir);
        // Old stores go first, since keytool will not generate or import an alias that a store
        // already holds.
        for (Path file : List.of(keyStore, trustStore, namesFile, cert)) {
            Files.deleteIfExists(file);
        }
        List<String> san = new ArrayList<>();
        for (String name : names.split(",")) {
            // Each name is trimmed, so "a.test, b.test" gives SAN=dns:a.test,dns:b.test.
            san.add("dns:" + name.trim());
        }
        keytool("-genkeypair", "-alias", "server", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=Local server stand-ins", "-validity", "3650",
                "-ext", "SAN=" + String.join(",", san), "-keystore", keyStore.toString());
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", keyStore.toString(), "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.toString(), "-keystore", trustStore.toString());
        // Written last, so a run that fails part way leaves no record and is redone.
        Files.writeString(namesFile, names);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + cmd);
        }
    }
}
