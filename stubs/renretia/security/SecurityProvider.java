// Stand-in for the RenreTia framework: what a security module binds to give the current user.
package renretia.security;

import renretia.model.auth.User;

public interface SecurityProvider {

    User getUser();
}
