// Stand-in for the Flutter engine (the host of this plug-in; not served on this machine's registries).
package io.flutter.embedding.engine.plugins.activity;

/** The activity the host runs the plug-in in; the plug-in reads nothing from it. */
public interface ActivityPluginBinding {
}
