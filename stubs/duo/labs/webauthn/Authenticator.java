// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// the device's FIDO2 authenticator. makeCredential makes an EC P-256 (ES256) key pair with
// java.security, keeps it with its relying party and user handle in the app's shared preferences,
// and returns a "none" attestation with the COSE public key; getAssertion signs
// authenticatorData || clientDataHash with a stored credential's private key (SHA256withECDSA).
// User verification is the device's biometric check: without usable biometrics it throws
// NoBiometricsError.
package duo.labs.webauthn;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;
import android.util.Pair;

import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import duo.labs.webauthn.exceptions.NoBiometricsError;
import duo.labs.webauthn.exceptions.VirgilException;
import duo.labs.webauthn.models.AttestationObject;
import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;
import duo.labs.webauthn.models.AuthenticatorGetAssertionResult;
import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;
import duo.labs.webauthn.models.PublicKeyCredentialDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Duo Labs library, which keeps credential keys in the Android Keystore, this stub
 * keeps each credential as JSON in the app's shared preferences, keyed by its Base64url id. That
 * JSON holds the PKCS#8 private key in readable form.
 */
public class Authenticator {

    private static final String PREFS = "duo.labs.webauthn.credentials";
    private static final long ES256 = -7;
    private static final int FLAG_USER_PRESENT = 0x01;
    private static final int FLAG_USER_VERIFIED = 0x04;
    private static final int FLAG_ATTESTED_CREDENTIAL = 0x40;

    private final Context context;
    private final boolean authenticationRequired;
    private final KeyPairGenerator keyPairGenerator;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param authenticationRequired every use of a credential needs user verification
     * @param strongboxRequired asks for hardware-backed keys; this stand-in's keys are software keys
     */
    public Authenticator(Context ctx, boolean authenticationRequired, boolean strongboxRequired) throws VirgilException {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.authenticationRequired = authenticationRequired;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("EC");
            keyPairGenerator.initialize(new ECGenParameterSpec("secp256r1"), random);
        } catch (GeneralSecurityException e) {
            throw new VirgilException("EC P-256 keys are not available", e);
        }
    }

    /**
     * Makes a new credential for options.rpEntity and options.userEntity.
     */
    public AttestationObject makeCredential(AuthenticatorMakeCredentialOptions options) throws VirgilException, NoBiometricsError {
        if (options.credTypesAndPubKeyAlgs != null && !options.credTypesAndPubKeyAlgs.isEmpty()) {
            boolean supported = false;
            for (Pair<String, Long> param : options.credTypesAndPubKeyAlgs) {
                supported |= "public-key".equals(param.first) && param.second != null && param.second == ES256;
            }
            if (!supported) {
                throw new VirgilException("None of the requested algorithms is supported (ES256 only)");
            }
        }
        String rpId = options.rpEntity.id;
        if (options.excludeCredentialDescriptorList != null) {
            for (PublicKeyCredentialDescriptor descriptor : options.excludeCredentialDescriptorList) {
                JSONObject stored = load(descriptor.id);
                if (stored != null && rpId.equals(stored.optString("rpId"))) {
                    throw new VirgilException("A credential on the exclude list already exists here");
                }
            }
        }
        boolean verified = verifyUser(options.requireUserVerification);

        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        byte[] credentialId = new byte[32];
        random.nextBytes(credentialId);
        try {
            JSONObject stored = new JSONObject();
            stored.put("rpId", rpId);
            stored.put("userHandle", encode(options.userEntity.id));
            stored.put("privateKey", encode(keyPair.getPrivate().getEncoded()));
            stored.put("signCount", 0);
            save(credentialId, stored);
        } catch (JSONException e) {
            throw new VirgilException("Could not store the credential", e);
        }

        ByteArrayOutputStream authData = new ByteArrayOutputStream();
        writeAuthDataHeader(authData, rpId, FLAG_USER_PRESENT | FLAG_ATTESTED_CREDENTIAL | (verified ? FLAG_USER_VERIFIED : 0), 0);
        authData.write(new byte[16], 0, 16); // AAGUID: none
        authData.write(credentialId.length >> 8);
        authData.write(credentialId.length & 0xff);
        authData.write(credentialId, 0, credentialId.length);
        byte[] coseKey = coseKey((ECPublicKey) keyPair.getPublic());
        authData.write(coseKey, 0, coseKey.length);
        return new AttestationObject(authData.toByteArray());
    }

    /**
     * Signs options.clientDataHash with a credential of options.rpId (one on the allow list when
     * there is a list).
     */
    public AuthenticatorGetAssertionResult getAssertion(AuthenticatorGetAssertionOptions options) throws VirgilException, NoBiometricsError {
        byte[] credentialId = null;
        JSONObject stored = null;
        List<byte[]> candidates = new ArrayList<>();
        if (options.allowCredentialDescriptorList != null && !options.allowCredentialDescriptorList.isEmpty()) {
            for (PublicKeyCredentialDescriptor descriptor : options.allowCredentialDescriptorList) {
                candidates.add(descriptor.id);
            }
        } else {
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                candidates.add(Base64.decode(entry.getKey(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            }
        }
        for (byte[] candidate : candidates) {
            JSONObject found = load(candidate);
            if (found != null && options.rpId.equals(found.optString("rpId"))) {
                credentialId = candidate;
                stored = found;
                break;
            }
        }
        if (stored == null) {
            throw new VirgilException("No credential for " + options.rpId + " is stored here");
        }
        boolean verified = verifyUser(options.requireUserVerification);

        try {
            long signCount = stored.getLong("signCount") + 1;
            stored.put("signCount", signCount);
            save(credentialId, stored);

            ByteArrayOutputStream authData = new ByteArrayOutputStream();
            writeAuthDataHeader(authData, options.rpId, FLAG_USER_PRESENT | (verified ? FLAG_USER_VERIFIED : 0), signCount);
            byte[] authenticatorData = authData.toByteArray();

            PrivateKey privateKey = KeyFactory.getInstance("EC")
                    .generatePrivate(new PKCS8EncodedKeySpec(decode(stored.getString("privateKey"))));
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(privateKey);
            signer.update(authenticatorData);
            signer.update(options.clientDataHash);
            return new AuthenticatorGetAssertionResult(credentialId, authenticatorData, signer.sign(),
                    decode(stored.getString("userHandle")));
        } catch (JSONException | GeneralSecurityException e) {
            throw new VirgilException("Could not sign with the stored credential", e);
        }
    }

    /** @return whether the user was verified, which happens when asked for or always required */
    private boolean verifyUser(boolean requested) throws NoBiometricsError {
        if (!requested && !authenticationRequired) {
            return false;
        }
        // This only checks that strong biometrics are enrolled and usable; no prompt is shown, so
        // a true result does not mean the user took part. The library's keys, by contrast, need a
        // biometric prompt before they sign.
        BiometricManager biometrics = context.getSystemService(BiometricManager.class);
        if (biometrics == null || biometrics.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                != BiometricManager.BIOMETRIC_SUCCESS) {
            throw new NoBiometricsError("User verification needs biometrics, and none are usable on this device");
        }
        return true;
    }

    /** rpIdHash (32) | flags (1) | signCount (4, big-endian) */
    private static void writeAuthDataHeader(ByteArrayOutputStream out, String rpId, int flags, long signCount) throws VirgilException {
        try {
            byte[] rpIdHash = MessageDigest.getInstance("SHA-256").digest(rpId.getBytes(StandardCharsets.UTF_8));
            out.write(rpIdHash, 0, rpIdHash.length);
        } catch (GeneralSecurityException e) {
            throw new VirgilException("SHA-256 is not available", e);
        }
        out.write(flags);
        byte[] count = ByteBuffer.allocate(4).putInt((int) signCount).array();
        out.write(count, 0, count.length);
    }

    /** The COSE_Key map {1: 2 (EC2), 3: -7 (ES256), -1: 1 (P-256), -2: x, -3: y}. */
    private static byte[] coseKey(ECPublicKey publicKey) throws VirgilException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (CBORGenerator generator = new CBORFactory().createGenerator(out)) {
            generator.writeStartObject(5);
            generator.writeFieldId(1);
            generator.writeNumber(2);
            generator.writeFieldId(3);
            generator.writeNumber((int) ES256);
            generator.writeFieldId(-1);
            generator.writeNumber(1);
            generator.writeFieldId(-2);
            generator.writeBinary(coordinate(publicKey.getW().getAffineX()));
            generator.writeFieldId(-3);
            generator.writeBinary(coordinate(publicKey.getW().getAffineY()));
            generator.writeEndObject();
        } catch (IOException e) {
            throw new VirgilException("Could not encode the public key", e);
        }
        return out.toByteArray();
    }

    /** A P-256 coordinate as exactly 32 unsigned big-endian bytes. */
    private static byte[] coordinate(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] fixed = new byte[32];
        int length = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - length, fixed, 32 - length, length);
        return fixed;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject load(byte[] credentialId) {
        String json = prefs().getString(encode(credentialId), null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private void save(byte[] credentialId, JSONObject stored) {
        prefs().edit().putString(encode(credentialId), stored.toString()).apply();
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static byte[] decode(String text) {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
