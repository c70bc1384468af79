/*
 * Passes a presenter and parameter items straight to its base adapter.
 */
package unnamed;

public final class ParamsWrapperAdapter extends ParamsBaseAdapter {

  public ParamsWrapperAdapter(ParamsPresenter presenter, ParamsItem[] params) {
    super(presenter, params);
  }

}
