/*
 * Loads an area list from an asset file into a province, city and county tree and drives three
 * linked WheelView pickers over it. loadData must run first, because it fills the shared datas
 * tree that init, getNameById, getValueByTag and getIdByName all read. getNameById maps stored ids
 * to names and, as a side effect, records the positions init later uses as the wheels' starting
 * items. init binds the wheels and registers listeners so that turning a higher wheel rebuilds the
 * lists below it, and getValueByTag then reads the selected objects back. The single shared
 * instance keeps all of this state between screens.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ArrayWheelAdapter;
import com.ralvalia.yfq.IntelligentPension.client.view.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SelectArea {

    /**
     * Created on the first getInstance call and reused after that, so the loaded tree and the
     * wheel references outlive any one view.
     */
    private static SelectArea instance = null;

    private SelectArea() {
    }

    public static SelectArea getInstance() {
        if (instance == null) {
            instance = new SelectArea();
        }
        return instance;
    }

    /**
     * Province tree built by loadData. It is null until then, so the lookup methods return null
     * and init leaves the wheels unset.
     */
    private List<Province> datas;

    /**
     * Walks the tree and matches each level's id in turn. It returns {provinceName, cityName,
     * countyName} only when all three match. While walking, it stores the matched positions in the
     * default-index fields. For example, with the province at index 2, the city at index 1 and the
     * county at index 4, the fields become 2, 1 and 4, and init opens the wheels there.
     */
    public String[] getNameById(int proId, int cityId, int xianId) {
        if (datas != null) {
            String names[] = new String[3];
            for (int i = 0; i < datas.size(); i++) {
                Province proType = datas.get(i);
                if (proId == proType.getId()) {
                    names[0] = proType.getName();
                    proDefaulIndex = i;
                    for (int j = 0; j < proType.getCitys().size(); j++) {
                        Province.City cityType = proType.getCitys().get(j);
                        if (cityId == cityType.getId()) {
                            names[1] = cityType.getName();
                            cityDefaultIndex = j;
                            for (int k = 0; k < cityType.getXians().size(); k++) {
                                Province.City.Xian xianType = cityType.getXians().get(k);
                                if (xianId == xianType.getId()) {
                                    names[2] = xianType.getName();
                                    xianDefaultIndex = k;
                                    return names;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on any incomplete match, so partial positions stored above are discarded and the
        // wheels start at their first entries.
        proDefaulIndex = 0;
        cityDefaultIndex = 0;
        xianDefaultIndex = 0;
        return null;
    }

    /**
     * Reads the area asset line by line and parses it into datas. Call this before init and before
     * the lookup methods.
     */
    public void loadData(Context context) {
        List<String> areas = readFile(context, "areas.txt");
        datas = initDatas(areas);
    }

    /**
     * Starting positions for the three wheels. getNameById sets them and init reads them.
     */
    private int proDefaulIndex;
    private List<String> provinceDatas;
    private WheelView provinceWheelView;

    /**
     * Cities of the currently selected province and, below, counties of the currently selected
     * city. The change listeners replace these lists, so later index lookups use the lists the
     * wheels are showing.
     */
    private List<Province.City> citys = new ArrayList<Province.City>();

    private List<String> cityDatas;
    private WheelView cityWheelView;
    private int cityDefaultIndex;

    private List<Province.City.Xian> xians = new ArrayList<Province.City.Xian>();
    private List<String> xianDatas;
    private WheelView xianWheelView;
    private int xianDefaultIndex;

    /**
     * Finds the three wheels in the given view, fills them from datas at the default positions and
     * wires the cascade. The name lists are recreated first, so a repeated call starts from empty
     * lists. If loadData produced no data, it returns right after that and no wheel field is set.
     */
    public void init(View view) {
        provinceDatas = new ArrayList<String>();
        cityDatas = new ArrayList<String>();
        xianDatas = new ArrayList<String>();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            provinceDatas.add(datas.get(i).getName());
        }
        // province wheel
        provinceWheelView = (WheelView) view.findViewById(R.id.wheel_province);
        provinceWheelView.setCyclic(false);
        provinceWheelView.setCurrentItem(proDefaulIndex);
        provinceWheelView.setAdapter(new ArrayWheelAdapter<String>(provinceDatas));
        // city wheel
        cityWheelView = (WheelView) view.findViewById(R.id.wheel_city);
        cityWheelView.setVisibleItems(5);
        cityWheelView.setCyclic(false);
        cityWheelView.setCurrentItem(cityDefaultIndex);
        // Builds the city list from whichever province the wheel reports as current, which at this
        // point is proDefaulIndex.
        citys = datas.get(provinceWheelView.getCurrentItem()).getCitys();
        for (Province.City city : citys) {
            cityDatas.add(city.getName());
        }
        cityWheelView.setAdapter(new ArrayWheelAdapter<String>(cityDatas));
        // Reapplies cityDefaultIndex once the adapter is set; the county list below is built from
        // that city.
        cityWheelView.setCurrentItem(cityDefaultIndex);
        // county wheel
        xianWheelView = (WheelView) view.findViewById(R.id.wheel_xian);
        xianWheelView.setVisibleItems(5);
        xianWheelView.setCyclic(false);
        xians = citys.get(cityWheelView.getCurrentItem()).getXians();
        for (Province.City.Xian xian : xians) {
            xianDatas.add(xian.getName());
        }
        xianWheelView.setAdapter(new ArrayWheelAdapter<String>(xianDatas));
        xianWheelView.setCurrentItem(xianDefaultIndex);

        // On a province change, rebuilds the city names for the new province, then the county
        // names for the city the city wheel currently reports. A province with no cities leaves
        // the county names cleared and gets no new county adapter.
        provinceWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityDatas.clear();
                citys = datas.get(provinceWheelView.getCurrentItem()).getCitys();
                for (Province.City city : citys) {
                    cityDatas.add(city.getName());
                }
                cityWheelView.setAdapter(new ArrayWheelAdapter<String>(cityDatas));
                xianDatas.clear();
                if (citys.size() > 0) {
                    xians = citys.get(cityWheelView.getCurrentItem()).getXians();
                    for (Province.City.Xian xian : xians) {
                        xianDatas.add(xian.getName());
                    }
                    xianWheelView.setAdapter(new ArrayWheelAdapter<String>(xianDatas));
                }
            }
        });

        // On a city change, rebuilds only the county names, using the cities list of the current
        // province.
        cityWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                xianDatas.clear();
                if (citys.size() > 0) {
                    xians = null;
                    xians = citys.get(cityWheelView.getCurrentItem()).getXians();
                    for (Province.City.Xian xian : xians) {
                        xianDatas.add(xian.getName());
                    }
                    xianWheelView.setAdapter(new ArrayWheelAdapter<String>(xianDatas));
                }
            }
        });
    }

    /**
     * Splits a line of the form "code name" into its code and first non-empty name part.
     */
    public LineContent getLine(String line) {
        LineContent content = new LineContent();
        // Splitting on single spaces yields empty tokens for runs of spaces, which is why the loop
        // skips blanks. For "110101   abc def" the code is "110101" and the name is "abc". A line
        // with no space gives an empty name.
        String temps[] = line.split(" ");
        String code = temps[0];
        String name = "";
        for (int i = 1; i < temps.length; i++) {
            if (!temps[i].trim().equals("")) {
                name = temps[i];
                break;
            }
        }
        content.setCode(code);
        content.setName(remove(name));
        return content;
    }

    /**
     * Holds one parsed line. The code is kept as text so initDatas can test its digits before
     * parsing it as an int.
     */
    class LineContent {
        String code;
        String name;

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Builds the province/city/county tree from the area lines. Codes containing "0000"
     * are provinces, codes ending in "00" are cities, the rest are counties.
     *
     * @param array the lines of the area file
     * @return the provinces
     */
    private List<Province> initDatas(List<String> array) {
        List<Province> datas = new ArrayList<Province>();
        String line;
        LineContent lineContent;
        for (int i = 0; i < array.size(); i++) {
            line = array.get(i);
            lineContent = getLine(line);
            // Only this branch starts a province. Any other line the inner loops below do not
            // consume is skipped by the outer loop. The test looks for "0000" anywhere in the
            // code, not only at its end.
            if (lineContent.getCode().indexOf("0000") >= 0) {
                Province province = new Province();
                province.setId(Integer.parseInt(lineContent.getCode()));
                province.setName(lineContent.getName());
                // Past the last line reads as "0000", which ends the city and county loops.
                i++;
                line = i < array.size() ? array.get(i) : "0000";
                lineContent = getLine(line);
                List<Province.City> citys = new ArrayList<Province.City>();
                while (true) {
                    // A city code ends in "00" and contains no "0000", such as "110100". The first
                    // line that fails this test ends the province's city list, and so does an
                    // empty code, which fails the length check.
                    if (lineContent.getCode().length() != 0
                            && lineContent.getCode().charAt(lineContent.getCode().length() - 1) == '0'
                            && lineContent.getCode().charAt(lineContent.getCode().length() - 2) == '0'
                            && lineContent.getCode().indexOf("0000") == -1) {
                        Province.City city = new Province.City();
                        city.setId(Integer.parseInt(lineContent.getCode()));
                        city.setName(lineContent.getName());
                        i++;
                        line = i < array.size() ? array.get(i) : "0000";
                        lineContent = getLine(line);
                        List<Province.City.Xian> xians = new ArrayList<Province.City.Xian>();
                        while (true) {
                            // Because && binds tighter than ||, this reads as (non-empty and last
                            // digit not 0) or (second-to-last digit not 0 and no "0000"). "110101"
                            // passes and becomes a county. "110200" and the "0000" sentinel both
                            // fail, which ends the county list.
                            if (!(lineContent.getCode().length() != 0
                                    && lineContent.getCode().charAt(lineContent.getCode().length() - 1) != '0'
                                    || lineContent.getCode().charAt(lineContent.getCode().length() - 2) != '0'
                                    && lineContent.getCode().indexOf("0000") == -1)) {
                                break;
                            }
                            Province.City.Xian xian = new Province.City.Xian();
                            xian.setId(Integer.parseInt(lineContent.getCode()));
                            xian.setName(lineContent.getName());
                            xians.add(xian);
                            i++;
                            line = i < array.size() ? array.get(i) : "0000";
                            lineContent = getLine(line);
                        }
                        city.setXians(xians);
                        citys.add(city);

                    } else {
                        break;
                    }
                }
                province.setCitys(citys);
                datas.add(province);
                // Steps back one so the for loop's i++ lands on the line that ended this province.
                // The next province then starts there instead of being skipped.
                i--;
            }
        }

        return datas;
    }

    /**
     * Returns every line of the asset decoded as GBK, or null if opening or reading fails. The
     * streams are closed only when both were created.
     */
    public static List<String> readFile(Context context, String fileName) {
        InputStream is = null;
        BufferedReader br = null;
        List<String> lines = new ArrayList<String>();
        try {
            is = context.getResources().getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(is, "gbk"));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null && br != null) {
                try {
                    br.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /**
     * Removes full-width and ASCII spaces.
     */
    public String remove(String resource) {
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < resource.length(); j++) {
            char tmp = resource.charAt(j);
            if (tmp != '\u3000' && tmp != ' ') {
                buffer.append(tmp);
            }
        }
        return buffer.toString();
    }

    /**
     * Array positions used by getValueByTag and getIdByName for the province, city and county.
     */
    public static final int FLAG_PROVINCE = 0;
    public static final int FLAG_CITY = 1;
    public static final int FLAG_XIAN = 2;

    /**
     * Returns the Province, City and Xian objects under the wheels' current items, indexed by the
     * FLAG constants, or null if any level is out of range or no wheels were set up by init.
     */
    public Object[] getValueByTag() {
        if (datas != null && provinceWheelView != null) {
            Object[] values = new Object[3];
            // Matches positions against the wheels' current items rather than against ids. It
            // therefore relies on the lists in datas being in the order the wheels display them.
            for (int i = 0; i < datas.size(); i++) {
                Province proType = datas.get(i);
                if (i == provinceWheelView.getCurrentItem()) {
                    values[FLAG_PROVINCE] = proType;
                    for (int j = 0; j < proType.getCitys().size(); j++) {
                        Province.City cityType = proType.getCitys().get(j);
                        if (j == cityWheelView.getCurrentItem()) {
                            values[FLAG_CITY] = cityType;
                            for (int k = 0; k < cityType.getXians().size(); k++) {
                                Province.City.Xian xianType = cityType.getXians().get(k);
                                if (k == xianWheelView.getCurrentItem()) {
                                    values[FLAG_XIAN] = xianType;
                                    return values;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds ids by name. The province must equal the trimmed stored name, while a city or county
     * matches when its stored name starts with the given text, so the first city with that prefix
     * wins. Returns {provinceId, cityId, countyId} ordered by the FLAG constants, or null without
     * a full match. The arguments must not be null, since they reach equals and startsWith.
     */
    public int[] getIdByName(String proName, String cityName, String xianName) {
        if (datas != null) {
            int idValue[] = new int[3];
            for (int i = 0; i < datas.size(); i++) {
                Province proType = datas.get(i);
                if (proName.equals(proType.getName().trim())) {
                    idValue[FLAG_PROVINCE] = proType.getId();
                    for (int j = 0; j < proType.getCitys().size(); j++) {
                        Province.City cityType = proType.getCitys().get(j);
                        if (cityType.getName().startsWith(cityName)) {
                            idValue[FLAG_CITY] = cityType.getId();
                            for (int k = 0; k < cityType.getXians().size(); k++) {
                                Province.City.Xian xianType = cityType.getXians().get(k);
                                // Logs each county name tried, at error level, with the name in
                                // the tag and the search text as the message.
                                Log.e("============" + xianType.getName() + "----", xianName);
                                if (xianType.getName().startsWith(xianName)) {
                                    idValue[FLAG_XIAN] = xianType.getId();
                                    return idValue;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Three-level tree node in which a province owns its cities and each city owns its counties.
     * initDatas sets each list once.
     */
    public static class Province {
        private Integer id;
        private String name;
        private List<City> citys;

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        public static class City {
            private Integer id;
            private String name;
            private List<Xian> xians;

            public void setId(Integer id) {
                this.id = id;
            }

            public Integer getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setXians(List<Xian> xians) {
                this.xians = xians;
            }

            public List<Xian> getXians() {
                return xians;
            }

            public static class Xian {
                private Integer id;
                private String name;

                public void setId(Integer id) {
                    this.id = id;
                }

                public Integer getId() {
                    return id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
