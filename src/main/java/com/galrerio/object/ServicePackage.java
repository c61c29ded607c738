/*
 * Plain holder of a service package's name, type and description, with no behaviour.
 */
package com.galrerio.object;

public class ServicePackage {
    public String name;
    public String type;
    public String description;
}
