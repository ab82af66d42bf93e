// Stand-in for the Paper API (org.bukkit.block.data): only what the plugin calls. Not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
    private int age;
    private final int maximumAge;

    public Ageable(Material material, int age, int maximumAge) {
        super(material);
        this.age = age;
        this.maximumAge = maximumAge;
    }

    public int getAge() { return age; }

    public void setAge(int age) {
        if (age < 0 || age > maximumAge) throw new IllegalArgumentException("age " + age + " outside 0.." + maximumAge);
        this.age = age;
    }

    public int getMaximumAge() { return maximumAge; }
}
