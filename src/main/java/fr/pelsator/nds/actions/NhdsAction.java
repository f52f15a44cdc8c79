package fr.pelsator.nds.actions;

/**
 * One action of an object's ACTION xml: its name (menu title), its type
 * (detail, acknowledge, downtime, preparedDowntime, deleteDowntime) and its optional argument
 */
public class NhdsAction {

	private String name;
	private String type;
	private String arg;

	public NhdsAction(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getArg() {
		return arg;
	}
}
