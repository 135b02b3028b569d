/*
 * Prepares Android library archives for a plain Java build. main hands each archive under
 * aars/main to unpack, which extracts its jars into target/classes and copies its res/ tree under
 * target/aar-res, rewriting the XML with rewrite. When the archive's R.txt is non-empty, unpack
 * also records the package named in its manifest. An archive under aars/test whose file name is
 * not also under aars/main only has its jars extracted, into target/test-classes. unpack fills the
 * shared resDirs and packages collections, and both then feed a single aapt command. The stamp
 * file, written only after aapt succeeds, lets a later run return at once while no input is newer.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run in generate-sources (see pom.xml): unpacks each AAR's classes onto the class path
 * (test-only AARs onto the test class path), copies each AAR's res/ in a form that Debian's aapt v1
 * reads, and runs aapt to make R.java for every package and the resources apk Robolectric reads.
 * Arguments: target dir, src/main dir, framework-res.apk, the project's own extra R packages.
 */
public class AarStep {
    /**
     * Matches both the self-closing form and the empty-body form, <id name="x"></id>, so rewrite
     * can turn either into an item of type id.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Groups 1 and 3 capture the attributes before and after the android: name, so a format
     * attribute can be stripped from either side.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr ([^>]*)name=\"android:([^\"]+)\"([^>]*)>");
    static final Pattern FORMAT = Pattern.compile("\\s*format=\"[^\"]*\"");
    /**
     * Matches only a dimen whose body ends in '%', for example <dimen name="w">50%</dimen>.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    /**
     * Finds a -vNN qualifier followed by '-' or by the end of the folder name, so "values-v31"
     * yields 31 and "values-v21-land" yields 21.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]), srcMain = Path.of(args[1]);
        String frameworkRes = args[2], projectPackages = args[3];
        Path mainAars = target.resolve("aars/main"), testAars = target.resolve("aars/test");
        Path resOut = target.resolve("aar-res"), stamp = target.resolve("aars/.done");
        // Returns early when the stamp is newer than everything under the three roots. The walk
        // counts directories as well as files.
        if (Files.exists(stamp) && newest(List.of(mainAars, testAars, srcMain)) < Files.getLastModifiedTime(stamp).toMillis()) {
            return;
        }
        List<String> resDirs = new ArrayList<>();
        // LinkedHashSet keeps first-seen order and drops a package named by several archives or
        // repeated in the project list.
        Set<String> packages = new LinkedHashSet<>();
        // Test archives are matched against these file names, so an archive present in both
        // folders is unpacked once, for main.
        Set<String> mainNames = new LinkedHashSet<>();
        for (Path aar : list(mainAars)) {
            mainNames.add(aar.getFileName().toString());
            unpack(aar, target.resolve("classes"), resOut, resDirs, packages);
        }
        for (Path aar : list(testAars)) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                // A null resOut makes unpack extract jars only. The resources and packages of
                // test-only archives never reach aapt.
                unpack(aar, target.resolve("test-classes"), null, resDirs, packages);
            }
        }
        // The colon-separated project list goes in after the archive packages, and any name
        // already collected is not added twice.
        packages.addAll(List.of(projectPackages.split(":")));
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -f overwrites outputs, -m writes R.java into package directories under -J, and
        // --auto-add-overlay lets the extra -S directories add resources the project's own res
        // does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", gen.toString(), "-F", target.resolve("app-resources.apk").toString(),
                "-S", srcMain.resolve("res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (Files.isDirectory(srcMain.resolve("assets"))) {
            cmd.add("-A");
            cmd.add(srcMain.resolve("assets").toString());
        }
        cmd.add("--extra-packages");
        // aapt takes the extra packages as one colon-joined argument and writes an R.java for each
        // of them.
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output and errors to the build's console.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // The stamp is written only after aapt exits with 0, so a failed run is repeated in full
        // next time.
        Files.writeString(stamp, "");
    }

    /**
     * Returns the .aar files in sorted path order, so resDirs and packages come out in the same
     * order on every run. A missing folder gives an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /**
     * Gives the latest modification time in milliseconds over every path under the roots, counting
     * each root itself. Roots that don't exist are skipped, and the result is 0 when none exist.
     */
    static long newest(List<Path> roots) throws IOException {
        long newest = 0;
        for (Path root : roots) {
            if (Files.exists(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
                    }
                }
            }
        }
        return newest;
    }

    static void unpack(Path aar, Path classes, Path resOut, List<String> resDirs, Set<String> packages) throws IOException {
        // The archive's base name becomes its own folder under resOut, so resource files from
        // different archives never overwrite each other.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // classes.jar and every jar under libs/ are extracted into the same directory. A
                // later jar with the same class path overwrites the earlier file.
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    extractJar(zip.getInputStream(entry), classes);
                } else if (resOut != null && path.startsWith("res/")) {
                    // Takes the second path segment, for example "values-v31" from
                    // "res/values-v31/values.xml".
                    String folder = path.split("/")[1];
                    Matcher v = VERSION.matcher(folder);
                    // Folders whose version qualifier is above 29 are left out: values-v31 is
                    // skipped, drawable-v21 is copied.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                        continue;
                    }
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    // Only XML is decoded as UTF-8 and rewritten. Images and other files are
                    // copied byte for byte.
                    if (path.endsWith(".xml")) {
                        data = rewrite(folder, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    // The entry path keeps its res/ prefix, so files land under resOut/name/res,
                    // the directory added to resDirs below.
                    Path out = resOut.resolve(name).resolve(path);
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                    hasRes = true;
                } else if (resOut != null && path.equals("R.txt") && entry.getSize() != 0) {
                    // A non-empty R.txt marks an archive with resources, and its package attribute
                    // is read from the archive's own manifest.
                    ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        // Only archives that wrote at least one resource file get their own -S directory.
        if (hasRes) {
            resDirs.add(resOut.resolve(name).resolve("res").toString());
        }
    }

    /** Rewrites the newer resource syntax that aapt v1 rejects (build-recipe.md). */
    static String rewrite(String folder, String xml) {
        // Values files get three rewrites, applied in order: ids, android: attr declarations, then
        // percent dimens.
        if (folder.startsWith("values")) {
            // For example, <id name="a"/> becomes <item type="id" name="a"/>.
            xml = ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher attr = ANDROID_ATTR.matcher(xml);
            StringBuilder sb = new StringBuilder();
            // Each matching attr tag is rebuilt without format. <attr name="android:textSize"
            // format="dimension"/> gives group 3 ' format="dimension"/' and becomes <attr
            // name="android:textSize"/>.
            while (attr.find()) {
                String tag = "<attr " + FORMAT.matcher(attr.group(1)).replaceAll("") + "name=\"android:" + attr.group(2) + "\""
                        + FORMAT.matcher(attr.group(3)).replaceAll("") + ">";
                // quoteReplacement keeps any '$' or '\' in the rebuilt tag from being read as
                // group references.
                attr.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            attr.appendTail(sb);
            // <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
            // format="fraction">50%</item>.
            xml = PERCENT_DIMEN.matcher(sb.toString()).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        } else if (folder.startsWith("layout")) {
            // Layout references such as "@id/title" become "@+id/title", which also declares the
            // id.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void extractJar(InputStream in, Path classes) throws IOException {
        // The nested jar is read fully into memory and opened as a stream, because its bytes come
        // from an entry of the outer archive.
        try (ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(in.readAllBytes()))) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so manifests and signature files of the jars are
                // not copied among the classes.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = classes.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                // On a ZipInputStream, readAllBytes reads only the current entry.
                Files.write(out, jar.readAllBytes());
            }
        }
    }
}
