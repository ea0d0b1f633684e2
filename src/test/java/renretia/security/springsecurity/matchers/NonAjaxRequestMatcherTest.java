/*
 * Checks which requests NonAjaxRequestMatcher accepts: a plain page GET matches, while a request
 * carrying the XHR header, one under the secure services path and one under the views path do not.
 */
package renretia.security.springsecurity.matchers;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class NonAjaxRequestMatcherTest {

    private final NonAjaxRequestMatcher matcher = new NonAjaxRequestMatcher();

    @Test
    public void pageRequestMatches() {
        assertTrue(matcher.matches(new MockHttpServletRequest("GET", "/app/home")));
    }

    @Test
    public void xhrHeaderInAnyCaseServicePathAndViewsDoNotMatch() {
        MockHttpServletRequest xhr = new MockHttpServletRequest("GET", "/app/home");
        // The value is lower case, so the test expects the header value to be compared ignoring
        // case.
        xhr.addHeader(NonAjaxRequestMatcher.XHR_HEADER, "xmlhttprequest");
        assertFalse(matcher.matches(xhr));
        assertFalse(matcher.matches(new MockHttpServletRequest("GET", "/app/renretia/secure/services/users")));
        assertFalse(matcher.matches(new MockHttpServletRequest("GET", "/app/views/home.html")));
    }
}
