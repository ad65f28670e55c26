/*
 * Holds one download info record for a task control; the Builder only stores the info it is given,
 * and build wraps it, null included.
 */
package com.ixleria.downLoad;

public class DownLoadInfoSource {

  private IxleriaDownLoadInfo info;

  public DownLoadInfoSource(IxleriaDownLoadInfo info) {

    this.info = info;
  }

  public IxleriaDownLoadInfo getInfo() {

    return info;
  }

  public static class Builder {

    private IxleriaDownLoadInfo info;

    public Builder withInfo(IxleriaDownLoadInfo info) {
      this.info = info;
      return this;
    }

    public DownLoadInfoSource build() {
      return new DownLoadInfoSource(info);
    }
  }
}
