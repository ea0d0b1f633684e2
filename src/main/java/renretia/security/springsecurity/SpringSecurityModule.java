/*
 * Binds SecurityProvider to SpringSecurityProvider only when the injected "security" config
 * section sets its "type" property to spring_security. If the section or the property is missing,
 * nothing is bound and a warning says security is disabled.
 */
package renretia.security.springsecurity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.AbstractRenreTiaModule;
import renretia.RenreTiaModule;
import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.security.SecurityProvider;
import renretia.security.springsecurity.provider.SpringSecurityProvider;

/**
 * Responsible for loading appropriate bindings for the spring security an app
 * wants to use.
 */
public class SpringSecurityModule extends AbstractRenreTiaModule {

    private static final Logger logger = LoggerFactory.getLogger(SpringSecurityModule.class);

    public static final String SECURITY_TYPE_PROPERTY = "type";
    public static final String SPRING_SECURITY_TYPE = "spring_security";

    /**
     * Filled from the "security" config section and may be null when that section is absent, which
     * configure() checks before any lookup.
     */
    @Configure(with = "security")
    private Config config;

    public SpringSecurityModule() {
        super(RenreTiaModule.Priority.HIGH);
    }

    @Override
    protected void configure() {

        if(config != null && config.has(SECURITY_TYPE_PROPERTY)) {

            String type = config.value(SECURITY_TYPE_PROPERTY).as_string();

            // The match ignores case, so "Spring_Security" also binds. Any other value binds
            // nothing and logs no warning.
            if(type.equalsIgnoreCase(SPRING_SECURITY_TYPE)) {
                logger.info("Instantiating " + SpringSecurityProvider.class.getName());
                bind(SecurityProvider.class).to(SpringSecurityProvider.class);
            }
        } else {
          logger.warn("Spring Security Module not configured - Security is disabled!");
        }

        logger.info("Spring Security Module loaded!");

    }
}
