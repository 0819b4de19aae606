// Stand-in for the Umeng push tag manager: the device's push tags, kept in memory.
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class TagManager {
	private final LinkedHashSet<String> tags = new LinkedHashSet<String>();

	public synchronized void reset() {
		tags.clear();
	}

	public synchronized void add(String... newTags) {
		tags.addAll(Arrays.asList(newTags));
	}

	public synchronized void delete(String... oldTags) {
		tags.removeAll(Arrays.asList(oldTags));
	}
}
