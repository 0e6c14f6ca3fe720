package com.zalvelio.forbittrex.modules.settings.domain.model;

/**
 * A purchase check that did not pass; the checks report a passed one as null.
 */
public class ConnectivityAux {
}
