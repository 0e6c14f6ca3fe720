package app.base

/**
 * Base of the screens' view data: the state a presenter keeps for its view.
 */
abstract class BaseViewModel
