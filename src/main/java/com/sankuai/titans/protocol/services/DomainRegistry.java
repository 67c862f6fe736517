/*
 * Looks up the domains for a service name, the full allowed set, and a domain's alias.
 */
package com.sankuai.titans.protocol.services;

import java.util.Set;

public interface DomainRegistry {

    Set<String> getDomainsFor(String serviceName);

    Set<String> getAllowedDomains();

    String getDomainAlias(String domain);

}
