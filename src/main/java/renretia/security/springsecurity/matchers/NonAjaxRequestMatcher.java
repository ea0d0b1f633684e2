package renretia.security.springsecurity.matchers;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Spring security RequestMatcher implementation which returns true for non AJAX
 * requests.
 */
public class NonAjaxRequestMatcher implements RequestMatcher {

    private static final Logger logger = LoggerFactory.getLogger(NonAjaxRequestMatcher.class);
    protected final static String XHR_HEADER = "X-Requested-With";
    protected final static String XML_HTTP_REQUEST_VALUE = "XMLHttpRequest";
    private final static String VIEW_DIRECTORY = "/views/";

    @Override
    public boolean matches(HttpServletRequest request) {
        // The URI tests are substring matches anywhere in the path. Any URI containing "/views/"
        // or one of the renretia service paths counts as AJAX even without the header. The matcher
        // returns true only for ordinary page requests.
        boolean isAJAX = hasXhrHeader(request) || request.getRequestURI().contains("/renretia/api") || request.getRequestURI().contains("/renretia/services") || request.getRequestURI().contains("/renretia/secure/services") || request.getRequestURI().contains(VIEW_DIRECTORY);
        logger.debug("URI {} is AJAX: {}", request.getRequestURI(), isAJAX);
        return !isAJAX;
    }

    protected static boolean hasXhrHeader(HttpServletRequest request) {
        String requestHeader = request.getHeader(XHR_HEADER);
        // A missing header counts as non-XHR. The header value is compared without regard to case.
        if (requestHeader != null && requestHeader.equalsIgnoreCase(XML_HTTP_REQUEST_VALUE)) {
            logger.trace("XHR header found");
            return true;
        } else {
            logger.trace("XHR header not found");
            return false;
        }
    }
}
