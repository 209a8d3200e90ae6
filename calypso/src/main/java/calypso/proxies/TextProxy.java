package calypso.proxies;

/**
 * An entry of a group: its name and its text.
 */
public class TextProxy {
	private final String name;
	private final String text;

	public TextProxy(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
