package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer's custom-code API: the installer's variables, named with or without
 * the surrounding $ signs.
 */
public class InstallerProxy {

    private final Map<String, String> variables = new HashMap<String, String>();

    /** Replaces each $NAME$ in the text by the value of the variable NAME. */
    public String substitute(String text) {
        for (Map.Entry<String, String> e : variables.entrySet()) {
            text = text.replace("$" + e.getKey() + "$", e.getValue());
        }
        return text;
    }

    public void setVariable(String name, String value) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            name = name.substring(1, name.length() - 1);
        }
        variables.put(name, value);
    }
}
