// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory.meta;

// The meta of tools and armour (a class here, so instanceof and setItemMeta both work).
public class Damageable extends ItemMeta {
    private int damage;

    public boolean hasDamage() { return damage > 0; }

    public int getDamage() { return damage; }

    public void setDamage(int damage) { this.damage = damage; }

    @Override
    public Damageable clone() { return (Damageable) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && ((Damageable) o).damage == damage; }

    @Override
    public int hashCode() { return super.hashCode() * 31 + damage; }
}
