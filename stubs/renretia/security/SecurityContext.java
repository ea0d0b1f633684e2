// Stand-in for the RenreTia framework: the current user, one for each thread, as a request runs on one thread.
package renretia.security;

import renretia.model.auth.User;

public final class SecurityContext {

    private static final ThreadLocal<User> user = new ThreadLocal<User>();

    private SecurityContext() {
    }

    public static User getUser() {
        return user.get();
    }

    public static void setUser(User current) {
        user.set(current);
    }
}
