/*
 * Grants AllPermission to every code source it is asked about and prints each one's location
 * first; refresh makes this instance the system-wide policy.
 */
package es.dornenix.prog.plugins;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;

public class PluginPolicy extends Policy {
   
    public PluginPolicy() {
        super();
    }

    
    @Override
    public PermissionCollection getPermissions(CodeSource codesource) {
    // A code source without a location throws NullPointerException here.
    System.out.println("Check security permissions for: "+codesource.getLocation().toString());
    Permissions p = new Permissions();
    p.add(new AllPermission());
      
    return (p);
    }


    public void refresh() {
    Policy.setPolicy(this);
    }

}
