/*
 * Listens to every Spring application event and logs most of them at trace level. Successful
 * authentications are turned into a renretia User by SpringSecurityProvider.getUser. That user is
 * posted as a LoginEvent on the shared EventBus unless it is an AnonymousUser. The instanceof
 * chain is checked top to bottom, so an event matching an earlier branch never reaches a later
 * one. Events matching no branch are only logged.
 */
package renretia.security.springsecurity.listeners;

import com.google.common.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.access.event.AuthenticationCredentialsNotFoundEvent;
import org.springframework.security.access.event.AuthorizationFailureEvent;
import org.springframework.security.access.event.PublicInvocationEvent;
import org.springframework.security.authentication.event.AbstractAuthenticationEvent;
import org.springframework.security.authentication.event.AuthenticationFailureBadCredentialsEvent;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.web.context.support.ServletRequestHandledEvent;

import renretia.event.EventBusContext;
import renretia.model.auth.AnonymousUser;
import renretia.model.auth.User;
import renretia.security.event.LoginEvent;
import renretia.security.springsecurity.provider.SpringSecurityProvider;

/**
 * Spring container application listener, monitoring events relevant to the
 * login and restricted access of the actual application.
 *
 */
public class LoginListener implements ApplicationListener<ApplicationEvent> {

    private static final Logger logger = LoggerFactory.getLogger(LoginListener.class);

    @Override
    public void onApplicationEvent(ApplicationEvent e) {

        if (e instanceof AuthenticationCredentialsNotFoundEvent) {
            AuthenticationCredentialsNotFoundEvent authCredentialsEvent = (AuthenticationCredentialsNotFoundEvent) e;
            // The exception is passed with no placeholder in the message, so SLF4J logs it as a
            // throwable with its stack trace.
            logger.trace("Event received: AuthenticationCredentialsNotFoundEvent", authCredentialsEvent.getCredentialsNotFoundException());
        } else if (e instanceof AuthorizationFailureEvent) {
            logger.trace("Event received:  AuthorizationFailureEvent: {}", e.getSource());
        } else if (e instanceof PublicInvocationEvent) {
            logger.trace("Event received: PublicInvocationEvent: {}", e.getSource());
        } else if (e instanceof AuthenticationFailureBadCredentialsEvent) {
            logger.trace("Event received: AuthenticationFailureBadCredentialsEvent: {}", e.getSource());
        } else if (e instanceof AuthenticationSuccessEvent || e instanceof InteractiveAuthenticationSuccessEvent) {

            // Both success event types extend AbstractAuthenticationEvent, so this cast holds for
            // either branch condition.
            AbstractAuthenticationEvent authenticationSuccessEvent = (AbstractAuthenticationEvent) e;
            Authentication authentication = authenticationSuccessEvent.getAuthentication();
            logger.trace("Event received: AuthenticationSuccessEvent: {}", authentication);

            // Convert to Renretia user
            User user = SpringSecurityProvider.getUser(authentication);

            // If its anonymous user we dont have a real login
            if (!(user instanceof AnonymousUser)) {

                // Post login event to event bus
                Map<String, Object> context = new HashMap<String, Object>();
                // The user goes both into this map under the key "user" and into the LoginEvent
                // constructor directly.
                context.put("user", user);

                // getInstance() can return null here. In that case the login is not published and
                // only a warning is logged, so subscribers never see this login.
                EventBus eventBus = EventBusContext.getInstance();
                if (eventBus != null) {
                    eventBus.post(new LoginEvent(context, user));
                } else {
                    logger.warn("EventBus could not be retrieved");
                }
            }

        } else if (e instanceof ServletRequestHandledEvent) {
            ServletRequestHandledEvent requestHandledEvent = (ServletRequestHandledEvent) e;
            // Four placeholders are filled from an explicit Object array, which is the SLF4J form
            // for more than two arguments.
            logger.trace("Request[ USR={}, {}, URL={}, client={} ]", new Object[]{requestHandledEvent.getUserName(),
                    requestHandledEvent.getMethod(),
                    requestHandledEvent.getRequestUrl(),
                    requestHandledEvent.getClientAddress()});
        } else {
            // Fallback for every event type not handled above. Note that an
            // AuthenticationFailureBadCredentialsEvent is caught earlier, but other authentication
            // failure events end up here.
            logger.trace("Event received: " + e.getClass().getCanonicalName());
            logger.trace("Event: " + e);
        }

    }

}
