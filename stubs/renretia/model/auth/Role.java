// Stand-in for the RenreTia framework: a named role of a user.
package renretia.model.auth;

public class Role {

    private final String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
