/*
 * Wraps a list of OptionDTO and answers lookups by name.
 */
package com.application.xeropan.models.dto;

import java.util.List;

public class OptionsDTO extends DTO {

    private List<OptionDTO> options;

    public OptionsDTO(){}

    /**
     * Builds a probe OptionDTO from the name and relies on OptionDTO's equals to match it. A null
     * list gives false.
     */
    public boolean contains(String name){
        if(options != null)
            return options.contains(new OptionDTO(name));

        else
            return false;
    }

    /**
     * Returns the value of the first matching option, or false when the list is null or no option
     * matches. A missing option therefore reads the same as one set to false.
     */
    public boolean getValue(String name){
        int index = options != null ? options.indexOf(new OptionDTO(name)) : -1;
        if(index >= 0)
            return options.get(index).getValue();
        else
            return false;
    }

    public OptionsDTO(List<OptionDTO> options) {
        this.options = options;
    }

    public List<OptionDTO> getOptions() {
        return options;
    }

    public void setOptions(List<OptionDTO> options) {
        this.options = options;
    }
}
