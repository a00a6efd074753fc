/*
 * Lists law categories for the app; each LawTypeToAppMode gives a code, a display name and two
 * image paths.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

public class AdvisoryLawTypeResponse {

  /**
   * This is the only field: the reply has no status code or message, unlike the other responses in
   * this consult package.
   */
  private List<LawTypeToAppMode> lawTypeList;

  public List<LawTypeToAppMode> getLawTypeList() {
    return lawTypeList;
  }

  public void setLawTypeList(List<LawTypeToAppMode> lawTypeList) {
    this.lawTypeList = lawTypeList;
  }

  public static class LawTypeToAppMode {
    private String code;
    private String name;
    /**
     * imgPath and imgLawyerPath are two separate image paths for each category, held as plain
     * strings.
     */
    private String imgPath;
    private String imgLawyerPath;

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getImgPath() {
      return imgPath;
    }

    public void setImgPath(String imgPath) {
      this.imgPath = imgPath;
    }

    public String getImgLawyerPath() {
      return imgLawyerPath;
    }

    public void setImgLawyerPath(String imgLawyerPath) {
      this.imgLawyerPath = imgLawyerPath;
    }
  }
}
