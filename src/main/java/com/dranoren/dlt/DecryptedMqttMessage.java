/*
 * Wraps an MQTT message together with its already decrypted payload map and reads notification
 * data out of that map. The "body" entry holds the kind, reference, signature, domain, clear
 * command and field list. The "extras" entry can supply a url, and title, message and message_id
 * sit at the top level. Lookups return null when the payload, body or extras map or the key is
 * absent. Parsed fields, NotificationExtras and a FIDO assertion JSON are held alongside, and the
 * message travels between components as a Parcelable.
 */
package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import duo.labs.webauthn.models.AuthenticatorGetAssertionResult;
import duo.labs.webauthn.models.NotificationExtras;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Extension of the MqttMessage that keeps the decrypted payload and gives access to its commonly used data.
 */
public class DecryptedMqttMessage extends MqttMessage implements Parcelable {
    private static final String TAG = "DecryptedMqttMessage";

    private static final String REFERENCE_KEY = "reference";
    private static final String KIND_KEY = "kind";
    private static final String BODY_KEY = "body";
    private static final String EXTRAS_KEY = "extras";
    private static final String FIELDS_KEY = "fields";
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String MESSAGE_ID_KEY = "message_id";
    private static final String SIGNATURE_KEY = "signature";
    private static final String FIDO_KIND = "fido";
    private static final String APPROVAL_KIND = "approval";
    private static final String URL_KEY = "url";
    private static final String DOMAIN_KEY = "domain";
    private static final String CLEAR_BODY_EXTRAS_KEY = "clear";

    @Override
    public String toString() {
        // An absent package name or looked-up value prints as "null".
        return String.format("(%s): %s: %s", this.packageName, this.getPayloadString(TITLE_KEY), this.getPayloadString(MESSAGE_KEY));
    }

    /**
     * Decrypted message payload.
     */
    private Map<String, Object> decryptedPayload = new HashMap<>();

    /**
     * One shared Gson serves every instance for the parcel payload JSON.
     */
    private transient static final Gson gson = new Gson();

    /**
     * Cached by toNotificationExtras and not parceled, so a copy read from a Parcel rebuilds it on
     * first request.
     */
    private NotificationExtras extras = null;

    /**
     * If the body contains fields, then they are parsed here.
     */
    private transient NotificationField[] fields;
    /**
     * Replaces any parsed field array; getFields returns it as is afterwards.
     */
    public void setFields(NotificationField[] fields) {
        this.fields = fields;
    }
    public NotificationField[] getFields() {
        // Parsed once and cached; a missing body returns null and is retried on the next call,
        // while a body without "fields" caches an empty array.
        if (this.fields == null) {
            Map<String, Object> body = this.getBody();
            if (body == null) return null;

            if (body.containsKey(FIELDS_KEY)) {
                // The "fields" value must be a list whose elements are maps, e.g. [{...}, {...}]
                // gives two NotificationField objects; other shapes throw ClassCastException here.
                List fieldsList = (List) body.get(FIELDS_KEY);
                this.fields = new NotificationField[fieldsList.size()];
                for (int i = 0; i < fieldsList.size(); i++) {
                    Map<String, Object> field = (Map<String, Object>) fieldsList.get(i);
                    this.fields[i] = new NotificationField(field);
                }
            } else {
                this.fields = new NotificationField[0];
            }
        }

        return this.fields;
    }

    private String fidoJson;

    /**
     * Stores the FIDO assertion result for this message.
     */
    public void updateBody(AuthenticatorGetAssertionResult assertionResult) {
        // Only the JSON form is kept so it can be written to a Parcel; getAssertionResult parses
        // it back on each call.
        this.fidoJson = assertionResult.toJson();
    }

    public AuthenticatorGetAssertionResult getAssertionResult() {
        if (this.fidoJson == null) return null;
        return AuthenticatorGetAssertionResult.fromJson(this.fidoJson);
    }

    /**
     * WebAuthn libraries define the extras, initialize them here from notification parameters.
     *
     */
    public NotificationExtras toNotificationExtras() {
        // Only messages whose body kind is "fido" or "approval" have extras; every other kind gets
        // null.
        if(!this.isFidoNotification() && !this.isApprovalNotification()) {
            return null;
        }

        // Prefer the domain key in the body; fall back to the url key in the extras
        String domain = this.getBodyString(DOMAIN_KEY);

        if (domain == null) domain = this.getExtrasString(URL_KEY);

        // Built once and cached, so later calls return the first result even if the payload map
        // has since been replaced.
        if(this.extras == null) {
            this.extras = new NotificationExtras(
                this.getPayloadString(MESSAGE_ID_KEY),
                domain,
                this.getPayloadString(TITLE_KEY),
                this.getPayloadString(MESSAGE_KEY),
                this.getBody(),
                this.getBodyString(SIGNATURE_KEY)
            );
        }   

        return this.extras;
    }

    public String getSignature() {
        return this.getBodyString(SIGNATURE_KEY);
    }

    public String getTitle() {
        return this.getPayloadString(TITLE_KEY);
    }

    public String getMessage() {
        return this.getPayloadString(MESSAGE_KEY);
    }

    /**
     * True once updateBody has stored an assertion; the JSON is parceled, so a restored message
     * stays complete.
     */
    public boolean isFidoComplete() {
        return this.fidoJson != null;
    }

    /**
     * Returns false when the body has no "kind", because getKind then returns null.
     */
    public boolean isFidoNotification() {
        return FIDO_KIND.equals(this.getKind());
    }

    public boolean isApprovalNotification() {
        return APPROVAL_KIND.equals(this.getKind());
    }

    public String getReference() {
        return this.getBodyString(REFERENCE_KEY);
    }

    /**
     * Returns the MQTT packet id as text, e.g. id 42 gives "42"; this is not the payload's
     * "message_id" used by toNotificationExtras.
     */
    public String getMessageId() {
        return Integer.toString(this.getId());
    }

    public String getKind() {
        return this.getBodyString(KIND_KEY);
    }

    /**
     * Reads a top-level payload value and converts it with toString, so a non-string such as a
     * number comes back in its textual form.
     */
    public String getPayloadString(String key) {
        if(this.decryptedPayload == null) return null;
        if(this.decryptedPayload.containsKey(key)) {
            return this.decryptedPayload.get(key).toString();
        }

        return null;
    }

    public boolean hasClearExtras() {
        return this.getClearCommand() != null;
    }
    public String getClearCommand() {
        return this.getBodyString(CLEAR_BODY_EXTRAS_KEY);
    }

    /**
     * Same lookup as getPayloadString, but inside the body map.
     */
    public String getBodyString(String key) {
        Map<String, Object> body = getBody();
        if (body == null) return null;

        if(body.containsKey(key)) {
            return body.get(key).toString();
        }

        return null;
    }

    private Map<String, Object> getBody() {
        if(this.decryptedPayload == null) return null;
        if(this.decryptedPayload.containsKey(BODY_KEY)) {
            Map<String, Object> body = null;
            try {
                // The cast checks only that the value is a Map; generic types are erased, so its
                // entries are not checked here.
                body = (Map<String, Object>) this.decryptedPayload.get(BODY_KEY);
            } catch (Exception ex) {
                // A bare body such as {"body": "test"} can't be cast to a map; treat it as having no body
                Log.e(TAG, "While trying to cast body from notification; probably malformed.", ex);
                return null;
            }

            return body;
        }

        return null;
    }
    public String getExtrasString(String key) {
        Map<String, Object> extras = getExtras();
        String value = null;

        // If there aren't any extras, then nothing to check
        if(extras != null && extras.containsKey(key)) {
            value = extras.get(key).toString();
        }

        return value;
    }

    private Map<String, Object> getExtras() {
        if(this.decryptedPayload != null && this.decryptedPayload.containsKey(EXTRAS_KEY)) {
            Map<String, Object> extras = null;
            try {
                extras = (Map<String, Object>) this.decryptedPayload.get(EXTRAS_KEY);
            } catch (Exception ex) {
                // Extras that aren't a map are treated as having no extras
                Log.e(TAG, "While trying to cast extras from notification; probably malformed.", ex);
                return null;
            }

            return extras;
        }

        return null;
    }
    /**
     * Wraps an MQTT message together with its already decrypted payload.
     */
    public static DecryptedMqttMessage fromMqttMessage(MqttMessage message, Map<String, Object> payload) {
        // The MqttMessage constructor copies flags, id, QoS and raw payload bytes, and the
        // decrypted map then replaces the empty default.
        DecryptedMqttMessage decryptedMessage = new DecryptedMqttMessage(message);
        decryptedMessage.setDecryptedPayload(payload);

        return decryptedMessage;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so a change to either method
     * needs the same change in the other; the raw MQTT payload bytes are not in the parcel, only
     * the decrypted map as JSON.
     */
    public DecryptedMqttMessage(Parcel in) {
        this.setRetained(in.readInt() == 1);
        this.setDuplicate(in.readInt() == 1);
        this.setId(in.readInt());
        this.setQos(in.readInt());
        // The field initializer has already run, so getClass() is HashMap, and Gson rebuilds
        // nested values as its generic maps, lists, strings and doubles.
        this.setDecryptedPayload(gson.fromJson(in.readString(), decryptedPayload.getClass()));
        this.setPackageName(in.readString());
        this.fidoJson = in.readString();
    }

    /**
     * packageName stays null and the decrypted map stays empty until setters or fromMqttMessage
     * fill them.
     */
    public DecryptedMqttMessage(MqttMessage message) {
        this.setDuplicate(message.isDuplicate());
        this.setId(message.getId());
        this.setPayload(message.getPayload());
        this.setQos(message.getQos());
        this.setRetained(message.isRetained());
    }

    public static final Creator<DecryptedMqttMessage> CREATOR = new Creator<DecryptedMqttMessage>() {
        @Override
        public DecryptedMqttMessage createFromParcel(Parcel in) {
            return new DecryptedMqttMessage(in);
        }

        @Override
        public DecryptedMqttMessage[] newArray(int size) {
            return new DecryptedMqttMessage[size];
        }
    };

    // Package name associated with this message.
    private String packageName;
    /**
     * Returns this so the call can be chained after construction.
     */
    public DecryptedMqttMessage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
    public String getPackageName() {
        return this.packageName;
    }

    public void setDecryptedPayload(Map<String, Object> payload) {
        this.decryptedPayload = payload;
    }
    public Map<String, Object> getDecryptedPayload() {
        return this.decryptedPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0, which the Parcel constructor compares with 1.
        dest.writeInt(this.isRetained() ? 1 : 0);
        dest.writeInt(this.isDuplicate() ? 1 : 0);
        dest.writeInt(this.getId());
        dest.writeInt(this.getQos());
        // The payload map is written as JSON, so its values must be Gson-serializable; the
        // transient fields and cached extras are not written.
        dest.writeString(gson.toJson(this.decryptedPayload));
        dest.writeString(this.packageName);
        dest.writeString(this.fidoJson);
    }
}
