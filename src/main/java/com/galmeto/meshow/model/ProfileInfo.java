/*
 * Serializable holder for ten free-text profile fields (occupation, birthday, education, industry,
 * signature, remark, mobile, region, hobby, website), with value equality. It also carries a group
 * of public order fields that are read through getters. equals and hashCode both use exactly the
 * ten profile fields, compared null-safely. Two instances with the same profile text are therefore
 * equal and hash alike, even when their order fields differ.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;

public final class ProfileInfo implements Serializable {

    /**
     * No profile field has a default value, so two freshly constructed instances are equal and
     * share one hash code.
     */
    private String occupation;

    private String birthday;

    private String education;

    private String industry;

    private String signature;

    private String remark;

    private String mobile;

    private String region;

    private String hobby;

    private String website;

    public ProfileInfo() {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(final String occupation) {
        this.occupation = occupation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(final String education) {
        this.education = education;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(final String industry) {
        this.industry = industry;
    }

    /**
     * @return the hobby
     */
    public String getHobby() {
        return hobby;
    }

    /**
     * @param hobby
     *            the hobby to set
     */
    public void setHobby(final String hobby) {
        this.hobby = hobby;
    }

    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param region
     *            the region to set
     */
    public void setRegion(final String region) {
        this.region = region;
    }

    /**
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @param mobile
     *            the mobile to set
     */
    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return the website
     */
    public String getWebsite() {
        return website;
    }

    /**
     * @param website
     *            the website to set
     */
    public void setWebsite(final String website) {
        this.website = website;
    }

    @Override
    public int hashCode() {
        // Folds the ten fields into the result with multiplier 31, in the same order equals checks
        // them. A null field adds 0.
        final int prime = 31;
        int result = 1;
        // Each constant 0 term still multiplies the running value by 31. Removing one changes
        // every hash code but not equality. With all fields null, the 17 steps give 31 to the 17th
        // power, wrapped to int.
        result = prime * result + 0;
        result = prime * result + (region == null ? 0 : region.hashCode());
        result = prime * result + (signature == null ? 0 : signature.hashCode());
        result = prime * result + (remark == null ? 0 : remark.hashCode());
        result = prime * result + (education == null ? 0 : education.hashCode());
        result = prime * result + (industry == null ? 0 : industry.hashCode());
        result = prime * result + (birthday == null ? 0 : birthday.hashCode());
        result = prime * result + (occupation == null ? 0 : occupation.hashCode());
        result = prime * result + (website == null ? 0 : website.hashCode());
        // Five more constant 0 terms. Each one shifts the result by another factor of 31.
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result
                + (mobile == null ? 0 : mobile.hashCode());
        result = prime * result + (hobby == null ? 0 : hobby.hashCode());
        result = prime * result + 0;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Checks in order: identity, then null, then an exact class match through getClass(), and
        // only then the field values.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProfileInfo other = (ProfileInfo) obj;
        // Every block below follows one rule. Two nulls count as equal, a null against a non-null
        // counts as different, and otherwise String.equals decides. The first mismatch returns
        // false.
        if (region == null) {
            if (other.region != null) {
                return false;
            }
        } else if (!region.equals(other.region)) {
            return false;
        }
        if (signature == null) {
            if (other.signature != null) {
                return false;
            }
        } else if (!signature.equals(other.signature)) {
            return false;
        }
        if (remark == null) {
            if (other.remark != null) {
                return false;
            }
        } else if (!remark.equals(other.remark)) {
            return false;
        }
        if (education == null) {
            if (other.education != null) {
                return false;
            }
        } else if (!education.equals(other.education)) {
            return false;
        }
        if (industry == null) {
            if (other.industry != null) {
                return false;
            }
        } else if (!industry.equals(other.industry)) {
            return false;
        }
        if (birthday == null) {
            if (other.birthday != null) {
                return false;
            }
        } else if (!birthday.equals(other.birthday)) {
            return false;
        }
        if (occupation == null) {
            if (other.occupation != null) {
                return false;
            }
        } else if (!occupation.equals(other.occupation)) {
            return false;
        }
        if (website == null) {
            if (other.website != null) {
                return false;
            }
        } else if (!website.equals(other.website)) {
            return false;
        }
        if (mobile == null) {
            if (other.mobile != null) {
                return false;
            }
        } else if (!mobile.equals(other.mobile)) {
            return false;
        }
        if (hobby == null) {
            if (other.hobby != null) {
                return false;
            }
        } else if (!hobby.equals(other.hobby)) {
            return false;
        }

        // Reached only when all ten profile fields match. The order fields are never compared.
        return true;
    }

    // Payeco 订单 (413)
    public String transTimeout;
    public String procCode;
    public String version;
    public String merchantOrderTime;
    public String merchantOrderAmt;
    public String merchantId;
    public String merchantOrderId;
    public String sign;
    public String backEndUrl;
    public String merchantOrderDesc;

    /**
     * The order getters return the public fields unchanged. Callers write those fields directly,
     * since there are no setters for them.
     */
    public String getTransTimeout() {
        return transTimeout;
    }

    public String getProcCode() {
        return procCode;
    }

    public String getVersion() {
        return version;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getSign() {
        return sign;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public String getMerchantOrderDesc() {
        return merchantOrderDesc;
    }

}
