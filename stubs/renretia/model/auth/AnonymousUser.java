// Stand-in for the RenreTia framework: the user when nobody is logged in, which has no id.
package renretia.model.auth;

public class AnonymousUser extends User {

    public AnonymousUser() {
        super(null);
    }
}
