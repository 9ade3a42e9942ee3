package component;

import compile.IdProvider;

/** A provider whose result carries a second value beside the id, kept by IdSession as caid. */
public interface ExtendedIdProvider extends IdProvider {

    class ExtendedResult extends IdProvider.IdResult {
        public long extraValue;
    }
}
