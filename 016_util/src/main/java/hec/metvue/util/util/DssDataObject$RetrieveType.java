package hec.metvue.util.util;

/**
 * Which records a retrieval should cover: existing ones, missing ones, or both.
 */
public enum DssDataObject$RetrieveType {
  ExistingOnly,
  MissingOnly,
  Both
}
