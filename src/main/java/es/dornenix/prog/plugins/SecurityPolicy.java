/*
 * Holds one process-wide Policy whose single mutable permission collection is shared by every code
 * source; getPolicy and getPolicy_2 return it, addPermission grows it and refresh installs it.
 * implies accepts a permission at once when the domain's own permissions cover it. Otherwise it
 * merges those permissions into the shared collection and checks the permission against that.
 */
package es.dornenix.prog.plugins;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class SecurityPolicy extends Policy 
       {
       public static Policy getPolicy() {
        return SecurityPolicy.getPolicy_2();
     }

    public static SecurityPolicy getPolicy_2()
    {
        return SecurityPolicyHolder.policy;
    }

    /**
     * getPermissions returns this same object for every code source, so a grant added here applies
     * to all of them.
     */
    private PermissionCollection perms;

    /**
     * Creates a new instance of SecurityPolicy
     */
    private SecurityPolicy() {
        perms = new Permissions();
     }

    public PermissionCollection getPermissions(CodeSource codesource) { 
        
        return perms;
        
    }
    public boolean implies(ProtectionDomain domain, Permission permission) {
    	PermissionCollection domainPermissions = domain.getPermissions();
    	Enumeration<Permission> permissions = domainPermissions.elements();
        ArrayList<Permission> list = Collections.list(permissions);
    	if (!domainPermissions.implies(permission)) {
            // A read-only domain collection is copied into the shared one, skipping permissions it
            // already implies. A writable one is not copied, and the check then uses the shared
            // collection alone.
            if (domainPermissions.isReadOnly()) {
                // copy the current perms to a writable collection, and add it to the current policy       		
        		for (Permission p : list) {
                    if (!perms.implies(p)) {
                        perms.add(p);      
                    }
                }  		
        		domainPermissions = perms;
            } else {
                domainPermissions = perms;
            }
            return domainPermissions.implies(permission);
        }
    	return true;
   }
    
    
    public void addPermission(Permission permission) {
        perms.add(permission);
    }
    
   public void refresh() {
        Policy.setPolicy(this);
    }
   
   	/**
   	 * The JVM initializes this holder class once, on first access, so exactly one instance is
   	 * created lazily and without explicit locking.
   	 */
   	private static class SecurityPolicyHolder
   	{
       private static final SecurityPolicy policy = 
                    new SecurityPolicy();
   	}
}
