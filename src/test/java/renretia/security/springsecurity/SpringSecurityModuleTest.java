/*
 * Builds injectors through SecurityExample.injector with a chosen security type property and
 * checks the SecurityProvider binding that results. The test expects the spring type, written in
 * mixed case, to link SecurityProvider to SpringSecurityProvider, while another type or an absent
 * property leaves no binding at all.
 */
package renretia.security.springsecurity;

import static org.junit.Assert.*;

import com.google.inject.Binding;
import com.google.inject.Key;
import com.google.inject.spi.LinkedKeyBinding;

import java.util.Properties;

import org.junit.Test;

import renretia.fig.Config;
import renretia.security.SecurityProvider;
import renretia.security.springsecurity.example.SecurityExample;
import renretia.security.springsecurity.provider.SpringSecurityProvider;

public class SpringSecurityModuleTest {

    /**
     * A null type leaves the property unset, which exercises the case where the config has no such
     * key.
     */
    private static Binding<SecurityProvider> binding(String type) throws Exception {
        Properties properties = new Properties();
        if (type != null) {
            properties.setProperty(SpringSecurityModule.SECURITY_TYPE_PROPERTY, type);
        }
        return SecurityExample.injector(new Config(properties)).getExistingBinding(Key.get(SecurityProvider.class));
    }

    @Test
    public void springSecurityTypeInAnyCaseBindsTheProvider() throws Exception {
        // The cast assumes a linked binding; a null binding would fail here with
        // NullPointerException.
        assertEquals(Key.get(SpringSecurityProvider.class), ((LinkedKeyBinding<?>) binding("Spring_Security")).getLinkedKey());
    }

    @Test
    public void anotherTypeOrNoTypeBindsNothing() throws Exception {
        assertNull(binding("other"));
        assertNull(binding(null));
    }
}
