/*
 * An item's topics, as a list and as a single topic.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.List;

public interface TopicSource {
    List<Topic> getTopics();
    Topic getTopic();
}
