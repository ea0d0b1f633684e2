// Stand-in for the RenreTia framework: posted to the application's event bus when a user logs in.
package renretia.security.event;

import java.util.Map;

import renretia.model.auth.User;

public class LoginEvent {

    private final Map<String, Object> context;
    private final User user;

    public LoginEvent(Map<String, Object> context, User user) {
        this.context = context;
        this.user = user;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public User getUser() {
        return user;
    }
}
