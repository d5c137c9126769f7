package pt.taltero.vivagas.utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.City;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.FuelSuperType;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Locality;
import pt.taltero.vivagas.models.Region;
import pt.taltero.vivagas.models.Service;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.models.Top;
import pt.taltero.vivagas.models.TopCategory;
import pt.taltero.vivagas.models.TopItem;

/**
 * Classe para parsing dos dados em JSON oriundos do servidor
 */
public class VivagasJSONParser {

    /**
     * Faz o parse dos dados JSON relativos aos carburantes, serviços, marcas, cidades, regiões, localidades
     *
     * @param data JSON Data
     * @throws JSONException
     */
    public static void parseInitData(JSONObject data) throws JSONException {
        VivagasApplication app = VivagasApplication.instance();

        // settings.last_updated is required. A missing key throws before anything is inserted.
        app.lastUpdate = data.getJSONObject("settings").getString("last_updated");

        // If a JSONException is thrown part way, the entries already inserted stay in place, since
        // nothing is rolled back. Fuel types, brands, services and localities must be loaded here
        // before parseFuelCost or parseStation run, because both look ids up through the app.
        JSONArray jsonFuelSuperTypes = data.getJSONArray("fuel_supertypes");
        for (int i = 0; i < jsonFuelSuperTypes.length(); i++) {
            JSONObject jsonFuelSuperType = jsonFuelSuperTypes.getJSONObject(i);
            app.insertFuelSuperType(parseFuelSuperType(jsonFuelSuperType));
        }

        JSONArray jsonFuelTypes = data.getJSONArray("fuel_types");
        for (int i = 0; i < jsonFuelTypes.length(); i++) {
            JSONObject jsonFuelType = jsonFuelTypes.getJSONObject(i);
            app.insertFuelType(parseFuelType(jsonFuelType));
        }

        JSONArray jsonServices = data.getJSONArray("services");
        for (int i = 0; i < jsonServices.length(); i++) {
            JSONObject jsonService = jsonServices.getJSONObject(i);
            app.insertService(parseService(jsonService));
        }

        JSONArray jsonBrands = data.getJSONArray("brands");
        for (int i = 0; i < jsonBrands.length(); i++) {
            JSONObject jsonBrand = jsonBrands.getJSONObject(i);
            app.insertBrand(parseBrand(jsonBrand));
        }

        JSONArray jsonCities = data.getJSONArray("cities");
        for (int i = 0; i < jsonCities.length(); i++) {
            JSONObject jsonCity = jsonCities.getJSONObject(i);
            app.insertCity(parseCity(jsonCity));
        }

        JSONArray jsonRegions = data.getJSONArray("regions");
        for (int i = 0; i < jsonRegions.length(); i++) {
            JSONObject jsonRegion = jsonRegions.getJSONObject(i);
            app.insertRegion(parseRegion(jsonRegion));
        }

        JSONArray jsonLocalities = data.getJSONArray("localities");
        for (int i = 0; i < jsonLocalities.length(); i++) {
            JSONObject jsonLocality = jsonLocalities.getJSONObject(i);
            app.insertLocality(parseLocality(jsonLocality));
        }

    }

    /**
     * Faz o parse de dados em JSON de uma localidade
     *
     * @param jsonObject JSON Data
     * @return Locality locality
     * @throws JSONException
     */
    public static Locality parseLocality(JSONObject jsonObject) throws JSONException {
        Locality locality = new Locality();
        locality.setId(jsonObject.getString("id"));
        locality.setName(jsonObject.getString("name"));
        locality.setCityId(jsonObject.getString("city_id"));
        return locality;
    }

    /**
     * Faz o parse de dados em JSON de uma regiao
     *
     * @param jsonObject JSON Data
     * @return Region region
     * @throws JSONException
     */
    public static Region parseRegion(JSONObject jsonObject) throws JSONException {
        Region region = new Region();
        region.setId(jsonObject.getString("id"));
        region.setName(jsonObject.getString("name"));
        return region;
    }

    /**
     * Faz o parse de dados em JSON de uma cidade
     *
     * @param jsonObject JSON Data
     * @return City city
     * @throws JSONException
     */
    public static City parseCity(JSONObject jsonObject) throws JSONException {
        City city = new City();
        city.setId(jsonObject.getString("id"));
        city.setName(jsonObject.getString("name"));
        return city;
    }

    /**
     * Faz o parse de dados em JSON de uma marca
     *
     * @param jsonObject JSON Data
     * @return Brand brand
     * @throws JSONException
     */
    public static Brand parseBrand(JSONObject jsonObject) throws JSONException {
        Brand brand = new Brand();
        brand.setId(jsonObject.getString("id"));
        brand.setName(jsonObject.getString("name"));
        brand.setLogo(jsonObject.getString("logo"));
        brand.setIcon(jsonObject.getString("icon"));
        return brand;
    }

    /**
     * Faz o parse de dados em JSON de um serviço
     *
     * @param jsonObject JSON Data
     * @return Service service
     * @throws JSONException
     */
    public static Service parseService(JSONObject jsonObject) throws JSONException {
        Service service = new Service();
        service.setId(jsonObject.getString("id"));
        service.setName(jsonObject.getString("name"));
        return service;
    }

    /**
     * Faz o parse de dados em JSON de um supertipo de carburante
     *
     * @param jsonFuelSuperType JSON Data
     * @return FuelSuperType super type
     * @throws JSONException
     */
    public static FuelSuperType parseFuelSuperType(JSONObject jsonFuelSuperType) throws JSONException {
        FuelSuperType fuelSuperType = new FuelSuperType();
        fuelSuperType.setId(jsonFuelSuperType.getString("id"));
        fuelSuperType.setName(jsonFuelSuperType.getString("name"));
        // The limits may be JSON numbers or numeric strings. variation is parsed from a string, so
        // a non-numeric value throws NumberFormatException rather than JSONException.
        fuelSuperType.setLimitGreen((float) jsonFuelSuperType.getDouble("limit_green"));
        fuelSuperType.setLimitRed((float) jsonFuelSuperType.getDouble("limit_red"));
        fuelSuperType.setVariation(Float.parseFloat(jsonFuelSuperType.getString("variation")));
        return fuelSuperType;
    }

    /**
     * Faz o parse de dados em JSON de um tipo de carburante
     *
     * @param jsonFuelType JSON Data
     * @return FuelType fuelType
     * @throws JSONException
     */
    public static FuelType parseFuelType(JSONObject jsonFuelType) throws JSONException {
        FuelType fuelType = new FuelType();
        fuelType.setId(jsonFuelType.getString("id"));
        fuelType.setSuperTypeID(jsonFuelType.getString("supertype_id"));
        fuelType.setName(jsonFuelType.getString("name"));
        fuelType.setLimitGreen((float) jsonFuelType.getDouble("limit_green"));
        fuelType.setLimitRed((float) jsonFuelType.getDouble("limit_red"));
        fuelType.setVariation(Float.parseFloat(jsonFuelType.getString("variation")));
        // is_group must be an integer. Only 1 marks a group; any other number means not a group.
        fuelType.setIsGroup(jsonFuelType.getInt("is_group") == 1);
        return fuelType;
    }

    /**
     * Faz o parse de dados em JSON de um carburante
     *
     * @param jsonFuelCost JSON Data
     * @return FuelCost fuelCost, ou null se o tipo de carburante for desconhecido
     * @throws JSONException
     */
    public static FuelCost parseFuelCost(JSONObject jsonFuelCost) throws JSONException {
        VivagasApplication app = VivagasApplication.instance();
        FuelCost fuelCost;
        // The type is resolved before any other field is read, so costs with an unknown type_id
        // return null without further parsing.
        FuelType fuelType = app.getFuelType(jsonFuelCost.getString("type_id"));
        if (fuelType == null) {
            fuelCost = null;
        } else {
            fuelCost = new FuelCost();
            fuelCost.setId(jsonFuelCost.getString("id"));
            fuelCost.setCost(Float.parseFloat(jsonFuelCost.getString("cost")));
            fuelCost.setLastUpdate(jsonFuelCost.getString("updatedon"));
            fuelCost.setFuelType(fuelType);

            // diff and isUp are optional. A missing or non-numeric value falls back to 0.
            try {
                fuelCost.setVariation((float) jsonFuelCost.getDouble("diff"));
            } catch (JSONException e) {
                fuelCost.setVariation(0.0f);
            }

            try {
                fuelCost.setIsUp(jsonFuelCost.getInt("isUp"));
            } catch (JSONException e) {
                fuelCost.setIsUp(FuelCost.PRICE_CHANGE_EQUAL);
            }

            // A cost at or above the red limit is expensive (1), and a cost at or below the green
            // limit is cheap (-1). Otherwise the position is left as FuelCost sets it. The green
            // check runs last, so cheap wins if the limits overlap. With green 1.40 and red 1.60:
            // 1.65 gives 1, 1.35 gives -1, and 1.50 is left unchanged.
            if (fuelCost.getCost() >= fuelType.getLimitRed()) {
                fuelCost.setAveragePosition(FuelCost.PRICE_EXPENSIVE);
            }
            if (fuelCost.getCost() <= fuelType.getLimitGreen()) {
                fuelCost.setAveragePosition(FuelCost.PRICE_CHEAP);
            }
        }
        return fuelCost;
    }

    /**
     * Faz o parse de dados em JSON de uma estacao
     *
     * @param jsonObject JSON Data
     * @return Station station
     * @throws JSONException
     */
    public static Station parseStation(JSONObject jsonObject) throws JSONException {
        VivagasApplication app = VivagasApplication.instance();
        Station station = new Station();

        station.setID(jsonObject.getString("id"));
        station.setName(jsonObject.getString("name"));
        // Brand, locality and services are resolved against the data loaded by parseInitData,
        // which must therefore run first.
        station.setBrand(app.getBrand(jsonObject.getString("brand_id")));
        station.setLocality(app.getLocality(jsonObject.getString("locality_id")));
        station.setAddress(jsonObject.getString("address"));
        station.setPostcode(jsonObject.getString("postcode"));
        station.setLatitude(jsonObject.getString("latitude"));
        station.setLongitude(jsonObject.getString("longitude"));
        // Boolean.parseBoolean is true only for "true" in any letter case. Values such as "1" or
        // "yes" become false.
        station.setOpenBusinessDays24(Boolean.parseBoolean(jsonObject.getString("open_business_days_24")));
        station.setOpeningBusinessDays(jsonObject.getString("opening_business_days"));
        station.setClosingBusinessDays(jsonObject.getString("closing_business_days"));
        station.setOpenSaturday24(Boolean.parseBoolean(jsonObject.getString("open_saturday_24")));
        station.setOpeningSaturday(jsonObject.getString("opening_saturday"));
        station.setClosingSaturday(jsonObject.getString("closing_saturday"));
        station.setOpenSunday24(Boolean.parseBoolean(jsonObject.getString("open_sunday_24")));
        station.setOpeningSunday(jsonObject.getString("opening_sunday"));
        station.setClosingSunday(jsonObject.getString("closing_sunday"));
        station.setLastUpdate(jsonObject.getString("updatedon"));

        JSONArray jsonFuelCosts = jsonObject.getJSONArray("fuels");
        for (int j = 0; j < jsonFuelCosts.length(); j++) {
            JSONObject jsonFuelCost = jsonFuelCosts.getJSONObject(j);
            FuelCost fuelCost = parseFuelCost(jsonFuelCost);
            // Fuel entries whose type is unknown are left out of the station.
            if (fuelCost != null) {
                station.addFuelCost(fuelCost);
            }
        }

        JSONArray jsonServices = jsonObject.getJSONArray("services");
        for (int j = 0; j < jsonServices.length(); j++) {
            JSONObject jsonService = jsonServices.getJSONObject(j);
            station.addService(app.getService(jsonService.getString("id")));
        }
        return station;
    }

    /**
     * Faz o parse de dados em JSON de uma categoria de combustiveis TOP
     *
     * @param jsonTopCategory JSON Data
     * @param stations Station data
     * @return TopCategory topCategory
     * @throws JSONException
     */
    public static TopCategory parseTopCategory(JSONObject jsonTopCategory, HashMap<String, Station> stations) throws JSONException {
        TopCategory topCategory = new TopCategory();
        // variation and stations are required, and their errors go to the caller. stations is a
        // string parsed as an int, so a non-numeric value throws NumberFormatException.
        topCategory.setVariation((float) jsonTopCategory.getDouble("variation"));
        topCategory.setTotalStations(Integer.parseInt(jsonTopCategory.getString("stations")));
        // A missing or malformed tops array is only logged. The category is returned with whatever
        // tops were added before the error. A NumberFormatException from parseTop is not caught
        // here.
        try {
            JSONArray jsonTops = jsonTopCategory.getJSONArray("tops");
            for (int i = 0; i < jsonTops.length(); i++) {
                JSONObject jsonTop = jsonTops.getJSONObject(i);
                Top top = parseTop(jsonTop, stations);
                if (top != null) {
                    topCategory.addTop(top);
                }
            }
        } catch (JSONException e) {
            Log.e("[VivagasJSONParser/parseTopCategory] parseTopCategory: " + e.getMessage());
        }
        return topCategory;
    }

    /**
     * Faz o parse de dados em JSON de um TOP
     *
     * @param jsonTop JSON Data
     * @param stations Station data
     * @return Top top
     * @throws NumberFormatException
     * @throws JSONException
     */
    public static Top parseTop(JSONObject jsonTop, HashMap<String, Station> stations) throws NumberFormatException, JSONException {
        Top top = new Top();
        top.setName(jsonTop.getString("name"));

        JSONArray jsonResults = jsonTop.getJSONArray("results");
        for (int i = 0; i < jsonResults.length(); i++) {
            JSONObject jsonResult = jsonResults.getJSONObject(i);
            TopItem topItem = new TopItem();
            // top_value is a string parsed as a float, so a bad number throws
            // NumberFormatException.
            topItem.setValue(Float.parseFloat(jsonResult.getString("top_value")));

            // An item uses its own name when present. Otherwise it is linked to the station with
            // that station_id and takes the station's name. An unknown station gives an empty name
            // and no station. If station_id is missing too, the JSONException reaches the caller.
            try {
                topItem.setName(jsonResult.getString("name"));
            } catch (JSONException e) {
                Station station = stations.get(jsonResult.getString("station_id"));
                if (station != null) {
                    topItem.setName(station.getName());
                    topItem.setStation(station);
                } else {
                    topItem.setName("");
                }
            }

            top.addItem(topItem);
        }
        return top;
    }
}
