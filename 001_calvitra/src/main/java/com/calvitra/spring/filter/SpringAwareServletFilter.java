package com.calvitra.spring.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base servlet filter for classes that use spring Autowired annotations.
 * On init, the filter asks Spring to process injection for itself based on the current web application context.
 */
public abstract class SpringAwareServletFilter implements Filter{

    @Override
    public void init(FilterConfig config) throws ServletException {
        // The container creates these filters, not Spring, so @Autowired fields are filled here. A
        // subclass overriding init must call super.init to keep injection.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
    }
}
