// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// a new credential's attestation object, with the "none" attestation format.
package duo.labs.webauthn.models;

import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import duo.labs.webauthn.exceptions.VirgilException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AttestationObject {

    private final byte[] authData;

    public AttestationObject(byte[] authData) {
        this.authData = authData;
    }

    /** @return the CBOR map {"fmt": "none", "attStmt": {}, "authData": authenticator data} */
    public byte[] asCBOR() throws VirgilException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (CBORGenerator generator = new CBORFactory().createGenerator(out)) {
            generator.writeStartObject(3);
            generator.writeStringField("fmt", "none");
            generator.writeFieldName("attStmt");
            generator.writeStartObject(0);
            generator.writeEndObject();
            generator.writeBinaryField("authData", authData);
            generator.writeEndObject();
        } catch (IOException e) {
            throw new VirgilException("Could not encode attestation object", e);
        }
        return out.toByteArray();
    }
}
