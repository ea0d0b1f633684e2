/*
 * Tests how SpringSecurityProvider turns the Spring Security authentication into a RenreTia User.
 * The instance getUser reads SecurityContextHolder and caches the result in SecurityContext, while
 * the static getUser(Authentication) only converts. Both holders are static and per thread, so
 * clear resets both after each test to keep one test's user out of the next.
 */
package renretia.security.springsecurity.provider;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import renretia.model.auth.AnonymousUser;
import renretia.model.auth.Role;
import renretia.model.auth.User;
import renretia.security.SecurityContext;

public class SpringSecurityProviderTest {

    private static void login(String name) {
        // The three-argument token counts as authenticated, with the single authority ROLE_USER.
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(name, "secret", "ROLE_USER"));
    }

    @After
    public void clear() {
        SecurityContextHolder.clearContext();
        SecurityContext.setUser(null);
    }

    @Test
    public void getUserConvertsAndCachesSpringsUser() {
        login("alice");
        User user = new SpringSecurityProvider().getUser();
        assertEquals("alice", user.getId());
        assertSame(user, SecurityContext.getUser());
    }

    @Test
    public void cachedUserIsAnonymousWithNoneThenRebuiltForANewNameAndKeptWhileSpringHoldsNone() {
        SpringSecurityProvider provider = new SpringSecurityProvider();
        assertTrue(provider.getUser() instanceof AnonymousUser);
        login("bob");
        User bob = provider.getUser();
        assertEquals("bob", bob.getId());
        SecurityContextHolder.clearContext();
        assertSame(bob, provider.getUser());
    }

    @Test
    public void authenticationBecomesUserWithContextAndRolesInOrder() {
        TestingAuthenticationToken authentication = new TestingAuthenticationToken("alice", "secret", "ROLE_B", "ROLE_A");
        authentication.setDetails("details");
        User user = SpringSecurityProvider.getUser(authentication);
        assertEquals("alice", user.getId());
        // Details set on the token are expected to become the user's context object unchanged.
        assertEquals("details", user.getContext());
        // Roles keep the authorities' order, ROLE_B before ROLE_A, so no sorting is expected.
        assertEquals(Arrays.asList("ROLE_B", "ROLE_A"), user.getRoles().stream().map(Role::getName).toList());
    }

    @Test
    public void noAuthenticationNoPrincipalOrAnonymousUserIsAnonymous() {
        // Covers three cases: no authentication, a token with a null principal, and a token whose
        // principal is the ANONYMOUS_USER name.
        for (Authentication authentication : new Authentication[]{null, new TestingAuthenticationToken(null, null),
                new TestingAuthenticationToken(SpringSecurityProvider.ANONYMOUS_USER, "")}) {
            assertTrue(SpringSecurityProvider.getUser(authentication) instanceof AnonymousUser);
        }
    }
}
