// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// the parts of a push notification that an authentication request carries to the server (its
// message id, title and the body's "method"; domain, message and signature are not read here).
package duo.labs.webauthn.models;

import java.util.Map;

public class NotificationExtras {

    private final String messageId;
    private final String title;
    private final Map<String, Object> body;

    public NotificationExtras(String messageId, String domain, String title, String message,
                              Map<String, Object> body, String signature) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    /** @return the body's "method" entry, or null when the body names none */
    public String getMethod() {
        Object method = body == null ? null : body.get("method");
        return method == null ? null : method.toString();
    }
}
