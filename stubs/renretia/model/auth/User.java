// Stand-in for the RenreTia framework: an application user, with its context and roles.
package renretia.model.auth;

import java.util.ArrayList;
import java.util.List;

public class User {

    private final String id;
    private final List<Role> roles = new ArrayList<Role>();
    private Object context;

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void addRole(Role role) {
        roles.add(role);
    }
}
