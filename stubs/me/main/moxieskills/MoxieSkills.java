// Stand-in for the MoxieSkills plug-in: its data folder, and its skills and abilities from skills.yml there.
package me.main.moxieskills;

import java.io.File;

import me.main.moxieskills.util.MoxieSkillsAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class MoxieSkills extends JavaPlugin {
	public static File datafolder;

	@Override
	public void onEnable() {
		datafolder = getDataFolder();
		MoxieSkillsAPI.load(new File(datafolder, "skills.yml"));
	}
}
