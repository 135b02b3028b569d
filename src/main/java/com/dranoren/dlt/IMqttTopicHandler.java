package com.dranoren.dlt;

/**
 * Defines the events that a foreground or background MQTT service would publish to the MQTT service for reacting to
 * MQTT topic events.
 */
public interface IMqttTopicHandler {
    /**
     * Each handler receives the event for topic subscription changes and for default topic
     * changes.
     */
    void onUnsubscribeTopic(MqttUnsubscribeEvent event);

    void onSubscribeTopic(MqttTopic topic);

    void onUnsubscribeDefaultTopics(MqttUnsubscribeEvent event);

    void onDefaultTopics(MqttDefaultTopicEvent event);
}
