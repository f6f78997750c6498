package rma.stats;

/**
 * A distribution that can be set by either of two parameter sets (for example the moments of
 * the logs, or those of the values). The active parametrization, chosen by number or name, is
 * the one getActiveParams reports.
 */
public interface MultiParametrizadDist extends ContDist {

  public void setParametrizationName(String parametrizationName);

  public String getParametrizationName();

  public void setParametrizationNumber(int parametrizationNumber);

  public int getParametrizationNumber();

  public double[] getActiveParams();

  public String[] getActiveParamNames();

  public void setParams1(double[] params);

  public double[] getParams1();

  public String[] getParamNames1();

  public void setParams2(double[] params);

  public double[] getParams2();

  public String[] getParamNames2();

}
