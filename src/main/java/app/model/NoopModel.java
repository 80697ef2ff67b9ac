package app.model;

/** EventBus event: the running-task registry changed. */
public class NoopModel {
}
