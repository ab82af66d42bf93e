/*
 * Starts the plugin in a fixed order: it loads the message and settings configs, then runs each
 * manager's static settings hook. Next it builds the backpack and skill managers and creates every
 * enchantment object, wiring each one into the skill manager (and the ore miner to auto-smelt).
 * Listeners, tasks and commands are then registered for each feature whose settings flag is on; a
 * missing flag counts as on. Fields keep the managers that hold player data, so onDisable can save
 * whichever ones were actually created.
 */
package me.lukas9627.testPlugin;

import me.lukas9627.testPlugin.commands.AquaBreatherCommand;
import me.lukas9627.testPlugin.commands.AutoSmeltCommand;
import me.lukas9627.testPlugin.commands.BackpackCommand;
import me.lukas9627.testPlugin.commands.BackpackListener;
import me.lukas9627.testPlugin.commands.BackpackManager;
import me.lukas9627.testPlugin.commands.NightVisionCommand;
import me.lukas9627.testPlugin.commands.OreMinerCommand;
import me.lukas9627.testPlugin.commands.PauseCommand;
import me.lukas9627.testPlugin.commands.ReplantingCommand;
import me.lukas9627.testPlugin.commands.ResumeCommand;
import me.lukas9627.testPlugin.commands.RtpCommand;
import me.lukas9627.testPlugin.commands.SkillCommand;
import me.lukas9627.testPlugin.commands.SoilProtectorCommand;
import me.lukas9627.testPlugin.commands.SpawnerBreakerCommand;
import me.lukas9627.testPlugin.commands.StartCommand;
import me.lukas9627.testPlugin.commands.StashCommand;
import me.lukas9627.testPlugin.commands.StopCommand;
import me.lukas9627.testPlugin.commands.SwiftSwimCommand;
import me.lukas9627.testPlugin.commands.TreeCapitatorCommand;
import me.lukas9627.testPlugin.enchanting.AquaBreather;
import me.lukas9627.testPlugin.enchanting.AutoSmelt;
import me.lukas9627.testPlugin.enchanting.NightVision;
import me.lukas9627.testPlugin.enchanting.OreMiner;
import me.lukas9627.testPlugin.enchanting.Replanting;
import me.lukas9627.testPlugin.enchanting.SoilProtector;
import me.lukas9627.testPlugin.enchanting.SpawnerBreaker;
import me.lukas9627.testPlugin.enchanting.SwiftSwim;
import me.lukas9627.testPlugin.enchanting.TreeCapitator;
import me.lukas9627.testPlugin.ender.EnderChestListener;
import me.lukas9627.testPlugin.ender.EnderChestManager;
import me.lukas9627.testPlugin.listeners.CombatListener;
import me.lukas9627.testPlugin.listeners.DivingListener;
import me.lukas9627.testPlugin.scoreboard.ScoreboardHandler;
import me.lukas9627.testPlugin.skills.SkillListener;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;
import me.lukas9627.testPlugin.skills.SwimmingListener;
import me.lukas9627.testPlugin.stash.StashListener;
import me.lukas9627.testPlugin.stash.StashManager;
import me.lukas9627.testPlugin.travel.AddPointCommand;
import me.lukas9627.testPlugin.travel.DelHomeCommand;
import me.lukas9627.testPlugin.travel.DelPointCommand;
import me.lukas9627.testPlugin.travel.GotoCommand;
import me.lukas9627.testPlugin.travel.HomeCommand;
import me.lukas9627.testPlugin.travel.HomeManager;
import me.lukas9627.testPlugin.travel.HomesCommand;
import me.lukas9627.testPlugin.travel.PathCommand;
import me.lukas9627.testPlugin.travel.PathManager;
import me.lukas9627.testPlugin.travel.SetHomeCommand;
import me.lukas9627.testPlugin.travel.TravelListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit creates this class and calls onEnable and onDisable on it; its getTimerManager accessor
 * exposes the timer to other code.
 */
public final class Main extends JavaPlugin {

    /**
     * Stays null unless features.timer is on, so getTimerManager can return null.
     */
    private TimerManager timerManager;
    /**
     * The backpack and skill managers are built on every enable, whatever the feature flags say,
     * because the enchantments, homes, waypoints and ender chest all take the skill manager.
     */
    private BackpackManager backpackManager;
    private SkillManager skillManager;
    /**
     * These four are created only inside their feature blocks and stay null otherwise, which is
     * why onDisable checks each one for null.
     */
    private StashManager stashManager;
    private HomeManager homeManager;
    private EnderChestManager enderChestManager;
    private PathManager pathManager;

    /**
     * Used only to build the console lines printed on enable and disable.
     */
    public String pluginName = "AdvancedSurvival";

    /**
     * The order matters: settings must be loaded before the applySettings hooks, the skill manager
     * must exist before any object that receives it, and the auto-smelt object must exist before
     * the ore miner is linked to it.
     */
    @Override
    public void onEnable() {

        // Load configs FIRST
        MessageConfig.init(this);
        // SettingsConfig.get() throws until init has run, so init must stay ahead of every
        // settings read below.
        SettingsConfig.init(this);
        // These static hooks run before any instance of their class is constructed below.
        StashManager.applySettings();
        BackpackManager.applySettings();
        HomeManager.applySettings();
        SkillType.applySettings();
        EnderChestManager.applySettings();
        PathManager.applySettings();

        // Read once here; every feature check below uses this same instance.
        SettingsConfig sc = SettingsConfig.get();

        // Initialize all managers FIRST
        backpackManager = new BackpackManager(getDataFolder());
        // Constructed before the enchantments so each one can receive it through its setter.
        skillManager = new SkillManager(this);

        // Link backpack manager with skill manager
        backpackManager.setSkillManager(skillManager);

        // Treecapitator - construct always available for SkillManager, listener registration gated by config
        TreeCapitator treeCapitator = new TreeCapitator(this);
        // The skill manager is linked even when the feature flag is off, so a disabled enchantment
        // still has a usable object.
        treeCapitator.setSkillManager(skillManager);
        // When the flag is off, the object is built but never receives events; the skill manager
        // and the command still keep their references to it.
        if (sc.isEnabled("features.enchants.treecapitator"))
            Bukkit.getPluginManager().registerEvents(treeCapitator, this);
        // The command executor is bound whether or not the listener was registered. Bukkit's
        // getCommand returns null for a name not declared in plugin.yml, so every name used in
        // this method must be declared there.
        getCommand("treecapitator").setExecutor(new TreeCapitatorCommand(treeCapitator));

        // OreMiner
        OreMiner oreMiner = new OreMiner(this);
        oreMiner.setSkillManager(skillManager);
        // The link goes both ways: the enchantment knows the skill manager and the skill manager
        // holds the enchantment.
        skillManager.setOreMiner(oreMiner);
        // The tree capitator is handed to the skill manager here, after the ore miner exists,
        // instead of in its own block.
        skillManager.setTreeCapitator(treeCapitator);
        if (sc.isEnabled("features.enchants.oreminer"))
            Bukkit.getPluginManager().registerEvents(oreMiner, this);
        getCommand("oreminer").setExecutor(new OreMinerCommand(oreMiner));

        // AutoSmelt
        AutoSmelt autoSmelt = new AutoSmelt(this);
        autoSmelt.setSkillManager(skillManager);
        skillManager.setAutoSmelt(autoSmelt);
        // This link needs autoSmelt, so it is made in the AutoSmelt block rather than the OreMiner
        // block, which runs before autoSmelt exists.
        oreMiner.setAutoSmelt(autoSmelt);
        if (sc.isEnabled("features.enchants.autosmelt"))
            Bukkit.getPluginManager().registerEvents(autoSmelt, this);
        getCommand("autosmelt").setExecutor(new AutoSmeltCommand(autoSmelt));

        // SpawnerBreaker
        SpawnerBreaker spawnerBreaker = new SpawnerBreaker(this);
        spawnerBreaker.setSkillManager(skillManager);
        skillManager.setSpawnerBreaker(spawnerBreaker);
        if (sc.isEnabled("features.enchants.spawnerbreaker"))
            Bukkit.getPluginManager().registerEvents(spawnerBreaker, this);
        getCommand("spawnerbreaker").setExecutor(new SpawnerBreakerCommand(spawnerBreaker));

        // Replanting
        Replanting replanting = new Replanting(this);
        replanting.setSkillManager(skillManager);
        skillManager.setReplanting(replanting);
        if (sc.isEnabled("features.enchants.replanting"))
            Bukkit.getPluginManager().registerEvents(replanting, this);
        getCommand("replanting").setExecutor(new ReplantingCommand(replanting));

        // Soil Protector
        SoilProtector soilProtector = new SoilProtector(this);
        // Unlike the enchantments above, SoilProtector, SwiftSwim, NightVision and AquaBreather
        // get no setSkillManager call; only the skill manager keeps a reference to them.
        skillManager.setSoilProtector(soilProtector);
        if (sc.isEnabled("features.enchants.soilprotector"))
            Bukkit.getPluginManager().registerEvents(soilProtector, this);
        getCommand("soilprotector").setExecutor(new SoilProtectorCommand(soilProtector));

        // SwiftSwim
        SwiftSwim swiftSwim = new SwiftSwim(this);
        skillManager.setSwiftSwim(swiftSwim);
        if (sc.isEnabled("features.enchants.swiftswim"))
            Bukkit.getPluginManager().registerEvents(swiftSwim, this);
        getCommand("swiftswim").setExecutor(new SwiftSwimCommand(swiftSwim));

        // Night Vision
        NightVision nightVision = new NightVision(this);
        skillManager.setNightVision(nightVision);
        // The periodic effect task starts only when the feature is on, so a disabled enchantment
        // schedules no repeating work.
        if (sc.isEnabled("features.enchants.nightvision")) {
            Bukkit.getPluginManager().registerEvents(nightVision, this);
            nightVision.startEffectTask();
        }
        getCommand("nightvision").setExecutor(new NightVisionCommand(nightVision));

        // Aqua Breather
        AquaBreather aquaBreather = new AquaBreather(this);
        skillManager.setAquaBreather(aquaBreather);
        if (sc.isEnabled("features.enchants.aquabreather")) {
            Bukkit.getPluginManager().registerEvents(aquaBreather, this);
            aquaBreather.startEffectTask();
        }
        getCommand("aquabreather").setExecutor(new AquaBreatherCommand(aquaBreather));

        // Skill system
        if (sc.isEnabled("features.skills")) {
            // These listeners and the diving task exist only with skills enabled; the skill
            // manager itself was built above either way.
            Bukkit.getPluginManager().registerEvents(new SwimmingListener(skillManager), this);
            Bukkit.getPluginManager().registerEvents(new CombatListener(skillManager), this);
            // DivingListener is not registered for events here; only its own task is started.
            DivingListener divingListener = new DivingListener(skillManager, this);
            divingListener.startTask();
        }

        // Register listeners and commands only if enabled in settings
        if (sc.isEnabled("features.backpack")) {
            // The listener and the command share the same backpackManager that onDisable saves.
            BackpackListener backpackListener = new BackpackListener(backpackManager);
            Bukkit.getPluginManager().registerEvents(backpackListener, this);
            getCommand("backpack").setExecutor(new BackpackCommand(backpackManager));
        }

        // SkillListener gets the ore miner, auto-smelt and tree capitator objects even when their
        // own enchant flags are off, because those objects are always constructed.
        if (sc.isEnabled("features.skills")) {
            Bukkit.getPluginManager().registerEvents(new SkillListener(skillManager, oreMiner, autoSmelt, treeCapitator), this);
            getCommand("skills").setExecutor(new SkillCommand(skillManager));
        }

        if (sc.isEnabled("features.stash")) {
            // The stash manager is created only here, so with features.stash off the stashManager
            // field stays null and onDisable skips saving it.
            stashManager = new StashManager(this);
            Bukkit.getPluginManager().registerEvents(new StashListener(stashManager), this);
            getCommand("stash").setExecutor(new StashCommand(stashManager));
        }

        if (sc.isEnabled("features.homes")) {
            // HomeManager needs the skill manager, so this must come after it is built.
            homeManager = new HomeManager(this, skillManager);
            // TravelListener is registered with the homes feature, but it takes only the skill
            // manager.
            Bukkit.getPluginManager().registerEvents(new TravelListener(skillManager), this);
            // The same command object handles both execution and tab completion, so both share one
            // homeManager.
            HomeCommand homeCommand = new HomeCommand(homeManager);
            getCommand("home").setExecutor(homeCommand);
            getCommand("home").setTabCompleter(homeCommand);
            getCommand("sethome").setExecutor(new SetHomeCommand(homeManager));
            DelHomeCommand delHomeCommand = new DelHomeCommand(homeManager);
            getCommand("delhome").setExecutor(delHomeCommand);
            getCommand("delhome").setTabCompleter(delHomeCommand);
            getCommand("homes").setExecutor(new HomesCommand(homeManager));
        }

        if (sc.isEnabled("features.waypoints")) {
            // Like the home manager, this needs the skill manager, which already exists at this
            // point.
            pathManager = new PathManager(this, skillManager);
            getCommand("path").setExecutor(new PathCommand(pathManager));
            AddPointCommand addPointCommand = new AddPointCommand(pathManager);
            getCommand("addpoint").setExecutor(addPointCommand);
            getCommand("addpoint").setTabCompleter(addPointCommand);
            DelPointCommand delPointCommand = new DelPointCommand(pathManager);
            getCommand("delpoint").setExecutor(delPointCommand);
            getCommand("delpoint").setTabCompleter(delPointCommand);
            GotoCommand gotoCommand = new GotoCommand(pathManager);
            getCommand("goto").setExecutor(gotoCommand);
            getCommand("goto").setTabCompleter(gotoCommand);
        }

        // The ender chest manager saves data under the plugin's data folder and also uses the
        // skill manager.
        if (sc.isEnabled("features.enderchest")) {
            enderChestManager = new EnderChestManager(getDataFolder(), skillManager);
            EnderChestListener enderChestListener = new EnderChestListener(enderChestManager);
            // The backpack link is set only when backpacks are enabled; otherwise the listener
            // runs without a backpack manager.
            if (sc.isEnabled("features.backpack")) enderChestListener.setBackpackManager(backpackManager);
            Bukkit.getPluginManager().registerEvents(enderChestListener, this);
        }

        // Both handlers start their own refresh task in the constructor.
        if (sc.isEnabled("features.tablist"))
            Bukkit.getPluginManager().registerEvents(new TabListHandler(this), this);
        // Constructing this handler is enough to start its work; registerEvents adds only its
        // event hooks.
        if (sc.isEnabled("features.scoreboard"))
            Bukkit.getPluginManager().registerEvents(new ScoreboardHandler(this), this);

        if (sc.isEnabled("features.rtp")) {
            getCommand("rtp").setExecutor(new RtpCommand(this));
        }

        if (sc.isEnabled("features.timer")) {
            // The timer is reachable only through getTimerManager; the four commands get the
            // plugin rather than the manager.
            this.timerManager = new TimerManager(this);
            getCommand("start").setExecutor(new StartCommand(this));
            getCommand("pause").setExecutor(new PauseCommand(this));
            getCommand("resume").setExecutor(new ResumeCommand(this));
            getCommand("stop").setExecutor(new StopCommand(this));
        }

        Bukkit.getConsoleSender().sendMessage(" " + pluginName + " enabled successfully.");
        Bukkit.getConsoleSender().sendMessage("");
    }

    /**
     * Returns null when the timer feature is disabled.
     */
    public TimerManager getTimerManager() {
        return timerManager;
    }

    /**
     * Saves every manager that was created; each null check covers a feature that was off.
     */
    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(" Disabling " + pluginName);
        Bukkit.getConsoleSender().sendMessage("");

        // The backpack manager uses saveAll, while the others use save.
        if (backpackManager != null) backpackManager.saveAll();
        if (skillManager != null) skillManager.save();
        if (stashManager != null) stashManager.save();
        if (homeManager != null) homeManager.save();
        if (enderChestManager != null) enderChestManager.save();
        if (pathManager != null) pathManager.save();
    }
}
