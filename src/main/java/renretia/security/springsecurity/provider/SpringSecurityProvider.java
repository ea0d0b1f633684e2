package renretia.security.springsecurity.provider;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

import renretia.license.LicenseRestricted;
import renretia.model.auth.AnonymousUser;
import renretia.model.auth.Role;
import renretia.model.auth.User;
import renretia.security.SecurityContext;
import renretia.security.SecurityProvider;

public class SpringSecurityProvider implements SecurityProvider {

    public static final String ANONYMOUS_USER = "anonymousUser";

    /**
     * The cached user is rebuilt when none is cached, or when Spring's current authentication name
     * differs from the cached id. If Spring holds no authentication while a user is cached, the
     * cached user is kept. With neither present, an AnonymousUser is stored.
     */
    @Override
    @LicenseRestricted(capability = "security")
    public User getUser() {

        // Check current security context and see if we've got a user
        if (SecurityContext.getUser() == null
                || (SecurityContextHolder.getContext().getAuthentication() != null) && !SecurityContextHolder.getContext().getAuthentication().getName().equals(SecurityContext.getUser().getId())) {

            // Fetch the user object from spring
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User user = getUser(authentication);

            // Set the user in the renretia security context
            SecurityContext.setUser(user);
        }

        return SecurityContext.getUser();
    }

    public static User getUser(Authentication authentication) {
        // An AnonymousUser is returned for a null authentication, a null principal, or a principal
        // equal to the string "anonymousUser".
        User user = new AnonymousUser();

        // If user is found lets build up a user object
        if (authentication != null
                && authentication.getPrincipal() != null
                && !authentication.getPrincipal().equals(ANONYMOUS_USER)) {

            // The authentication name becomes the user id, which getUser() later compares against
            // Spring's current name.
            user = new User(authentication.getName());

            // Authentication details become the user's context
            user.setContext(authentication.getDetails());

            // Loop roles
            for (GrantedAuthority authority : authentication.getAuthorities()) {
                // Each granted authority string becomes one Role, in the order the authorities are
                // iterated.
                user.addRole(new Role(authority.getAuthority()));
            }
        }

        return user;
    }

}
