// Stand-in helper: the MaxError that the MAX ad stand-ins report, AppLovin's no-fill (code 204).
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class NoFillError implements MaxError {
    static final NoFillError INSTANCE = new NoFillError();

    private NoFillError() {
    }

    @Override
    public String toString() {
        return "MaxError{code=204, message=No Fill}";
    }
}
