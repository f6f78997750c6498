package hec.metvue.stormprovider.hmr52;

/**
 * Outcome of a grid search step: nothing found, a local maximum, or the overall maximum.
 */
enum StormAnalysisController$GridSearchStatus { nothing, localMaxima, maximum }
