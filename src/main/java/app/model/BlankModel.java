package app.model;

/** EventBus event: the network state changed. */
public class BlankModel {
}
