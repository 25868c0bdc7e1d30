// Stand-in for Brigadier's Suggestions: the texts that Tab offers.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The texts that Tab offers. */
public record Suggestions(List<String> texts) {
}
