/*
 * Runs LoginListener as a bean in a live Spring context and collects the LoginEvents it posts to
 * an event bus that this test subscribes to. Each test publishes Spring authentication events
 * straight into the context and checks how many LoginEvents arrive and for which user. The bus is
 * set in start before the context is refreshed and cleared in stop, because EventBusContext holds
 * it statically for all tests.
 */
package renretia.security.springsecurity.listeners;

import static org.junit.Assert.*;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.authentication.event.AuthenticationFailureBadCredentialsEvent;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.authority.AuthorityUtils;

import renretia.event.EventBusContext;
import renretia.security.event.LoginEvent;

public class LoginListenerTest {

    /**
     * Guava's default EventBus delivers on the posting thread, so this list is already filled when
     * publishEvent returns and the assertions can follow at once.
     */
    private final List<LoginEvent> logins = new ArrayList<LoginEvent>();
    /**
     * JUnit creates a new test instance per method, so each test gets its own context, refreshed
     * once in start.
     */
    private final GenericApplicationContext context = new GenericApplicationContext();

    @Subscribe
    public void onLogin(LoginEvent event) {
        logins.add(event);
    }

    @Before
    public void start() {
        EventBus eventBus = new EventBus();
        eventBus.register(this);
        EventBusContext.setInstance(eventBus);
        context.registerBean(LoginListener.class);
        context.refresh();
    }

    @After
    public void stop() {
        context.close();
        // Clearing the static bus keeps this test's subscriber from receiving events posted by
        // later tests.
        EventBusContext.setInstance(null);
    }

    @Test
    public void successfulLoginPostsLoginEvent() {
        context.publishEvent(new AuthenticationSuccessEvent(new TestingAuthenticationToken("alice", "secret", "ROLE_USER")));
        assertEquals(1, logins.size());
        assertEquals("alice", logins.get(0).getUser().getId());
        // The event's context map is expected to hold the same User object under "user", not a
        // copy.
        assertSame(logins.get(0).getUser(), logins.get(0).getContext().get("user"));
    }

    @Test
    public void onlyARealUsersSuccessPostsLoginEvent() {
        // The two-argument token carries no authorities.
        TestingAuthenticationToken bob = new TestingAuthenticationToken("bob", "secret");
        context.publishEvent(new InteractiveAuthenticationSuccessEvent(bob, getClass()));
        context.publishEvent(new AuthenticationSuccessEvent(new AnonymousAuthenticationToken("key", "anonymousUser",
                AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS"))));
        context.publishEvent(new AuthenticationFailureBadCredentialsEvent(bob, new BadCredentialsException("bad")));
        // Of the three events, exactly one LoginEvent is expected, and it must be bob's; the
        // anonymous token must not yield one.
        assertEquals(1, logins.size());
        assertEquals("bob", logins.get(0).getUser().getId());
    }

    @Test
    public void loginWithNoEventBusGoesOn() {
        // Overrides the bus set in start; the test passes only if publishEvent completes without
        // throwing and nothing is recorded.
        EventBusContext.setInstance(null);
        context.publishEvent(new AuthenticationSuccessEvent(new TestingAuthenticationToken("alice", "secret")));
        assertTrue(logins.isEmpty());
    }
}
