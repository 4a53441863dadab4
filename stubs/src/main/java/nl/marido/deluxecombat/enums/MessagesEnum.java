package nl.marido.deluxecombat.enums;

/** Stand-in for the combat plug-in's messages the addons send. */
public enum MessagesEnum {
	DENY_ENTER("&cYou cannot cross this border while in combat."),
	PVP_TOGGLE_ENABLED("&7Your PvP is now &aenabled&7."),
	PVP_TOGGLE_DISABLED("&7Your PvP is now &cdisabled&7.");

	public final String text;

	MessagesEnum(String text) {
		this.text = text;
	}
}
