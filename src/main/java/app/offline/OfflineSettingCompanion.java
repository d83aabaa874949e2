package app.offline;

/** Companion of the offline setting enums; it holds no state. */
public final class OfflineSettingCompanion {
}
