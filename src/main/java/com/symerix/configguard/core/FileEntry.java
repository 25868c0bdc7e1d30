package com.symerix.configguard.core;

/** One file as recorded in a snapshot. */
public record FileEntry(String hash, long size) {
}
