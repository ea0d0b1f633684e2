// The example plays the host, which is not here: the RenreTia framework that loads
// SpringSecurityModule, its licence service, and a Spring application that registers LoginListener.
package renretia.security.springsecurity.example;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.inject.AbstractModule;
import com.google.inject.Binding;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.spi.LinkedKeyBinding;
import com.google.inject.matcher.Matchers;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.stream.Collectors;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.security.authentication.DefaultAuthenticationEventPublisher;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

import renretia.event.EventBusContext;
import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.license.LicenseRestricted;
import renretia.model.auth.Role;
import renretia.security.SecurityProvider;
import renretia.security.event.LoginEvent;
import renretia.security.springsecurity.SpringSecurityModule;
import renretia.security.springsecurity.listeners.LoginListener;

public class SecurityExample {

    /**
     * Expects args[0] to be the path of a properties file and every later argument to be a
     * user:password pair; with no arguments at all, args[0] throws ArrayIndexOutOfBoundsException
     * before anything else runs.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // Try-with-resources closes the reader even when load fails on a malformed file.
        try (Reader reader = new FileReader(args[0])) {
            properties.load(reader);
        }

        Injector injector = injector(new Config(properties));
        // getExistingBinding returns null instead of creating a just-in-time binding, so null here
        // means the module made no binding for SecurityProvider.
        Binding<SecurityProvider> binding = injector.getExistingBinding(Key.get(SecurityProvider.class));
        if (binding == null) {
            System.out.println("SecurityProvider is not bound: security is disabled");
        } else {
            // The cast only holds for a bind(...).to(...) binding; an instance or provider binding
            // would throw ClassCastException here.
            System.out.println("SecurityProvider is bound to " + ((LinkedKeyBinding<?>) binding).getLinkedKey().getTypeLiteral());
            try {
                // If getUser is marked @LicenseRestricted, the interceptor installed in injector
                // throws IllegalStateException, which is printed instead of ending the run.
                injector.getInstance(SecurityProvider.class).getUser();
            } catch (IllegalStateException e) {
                System.out.println("getUser(): " + e.getMessage());
            }
        }

        // Registering this class subscribes onLogin, and the bus is set before the context starts
        // and before any login, so events raised during authenticate can reach it.
        EventBus eventBus = new EventBus();
        eventBus.register(new SecurityExample());
        EventBusContext.setInstance(eventBus);

        // refresh must come before authentication, since a context only delivers events to
        // listeners after it has been refreshed.
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(LoginListener.class);
        context.refresh();
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
        // The {noop} prefix makes the default delegating password encoder compare the stored
        // password as plain text.
        provider.setUserDetailsService(new InMemoryUserDetailsManager(
                User.withUsername("alice").password("{noop}secret").roles("ADMIN", "USER").build(),
                User.withUsername("bob").password("{noop}secret").roles("USER").build()));
        ProviderManager authenticationManager = new ProviderManager(provider);
        // Without a publisher ProviderManager raises no events; this one turns each success or
        // failure into a Spring event published through the context to LoginListener.
        authenticationManager.setAuthenticationEventPublisher(new DefaultAuthenticationEventPublisher(context));
        // Starts at 1 because args[0] is the properties file.
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps colons in the password, so "alice:a:b" gives user "alice" and
            // password "a:b"; an argument with no colon yields one element, and credentials[1]
            // then throws an exception that the catch below does not handle.
            String[] credentials = args[i].split(":", 2);
            try {
                authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(credentials[0], credentials[1]));
                System.out.println(credentials[0] + " authenticated");
            } catch (AuthenticationException e) {
                // A wrong password such as "bob:wrong" ends here with a BadCredentialsException
                // message.
                System.out.println(credentials[0] + " not authenticated: " + e.getMessage());
            }
        }
        context.close();
    }

    /**
     * Sets the config into each @Configure(with = "security") field of a new SpringSecurityModule and
     * builds the injector with it, as the host does. The host's licence service is not rebuilt: its
     * stand-in refuses every @LicenseRestricted method.
     */
    public static Injector injector(Config config) throws ReflectiveOperationException {
        SpringSecurityModule module = new SpringSecurityModule();
        // getDeclaredFields includes private fields but not inherited ones, and fields whose with
        // value differs stay unset.
        for (Field field : SpringSecurityModule.class.getDeclaredFields()) {
            Configure configure = field.getAnnotation(Configure.class);
            if (configure != null && configure.with().equals("security")) {
                field.setAccessible(true);
                field.set(module, config);
            }
        }
        // Guice method interception only applies to objects the injector constructs, and only to
        // methods it can override.
        return Guice.createInjector(module, new AbstractModule() {
            @Override
            protected void configure() {
                bindInterceptor(Matchers.any(), Matchers.annotatedWith(LicenseRestricted.class), invocation -> {
                    // A method annotated with capability "x" fails with "licence refused for
                    // capability x".
                    throw new IllegalStateException("licence refused for capability "
                            + invocation.getMethod().getAnnotation(LicenseRestricted.class).capability());
                });
            }
        });
    }

    /**
     * Prints the user id and its role names in the user's list order.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        System.out.println("LoginEvent: " + event.getUser().getId() + " with roles "
                + event.getUser().getRoles().stream().map(Role::getName).collect(Collectors.toList()));
    }
}
