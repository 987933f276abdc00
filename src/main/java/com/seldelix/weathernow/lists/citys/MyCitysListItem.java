package com.seldelix.weathernow.lists.citys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

/**
 * One row of the city list. Child views are looked up only in bind(), so bind() must run before
 * refresh(), updateVisibility() or updateDeleteButtonMargin(). Otherwise those fields are still
 * null.
 */
public class MyCitysListItem extends RelativeLayout 
{
	/**
	 * Shared by every item and overwritten by each bind() from dimension resources. Both stay 0
	 * until the first item is bound.
	 */
	public static int deleteButtonShownMargin = 0;
	public static int deleteButtonHiddenMargin = 0;
	
	/**
	 * Index number of this city item.
	 */
	int indexData = 0;
	
	/**
	 * Number of visual row on which the city is displayed.
	 */
	int indexPosition = 0;
	
	/**
	 * Button used for removing this city item. Each city item displays
	 * this button from the right edge of parent list.
	 */
	public ImageView deleteButton = null;
	
	/**
	 * Background layout of the item.
	 */
	public RelativeLayout itemBackground = null;
	
	/**
	 * City name TextView.
	 */
	private TextView cityText = null;

	/**
	 * Country name TextView.
	 */
	private TextView countryText = null;
	
	/**
	 * Country flag ImageView.
	 */
	private ImageView flagImage = null;
	
	/**
	 * Weather loading ProgressBar.
	 */
	private ProgressBar weatherProgressBar = null;
	
	/**
	 * Weather image ImageView.
	 */
	private ImageView weatherImage = null;

	String cityId;
	
	/**
	 * Temperature loading ProgressBar.
	 */
	private ProgressBar temperatureProgressBar = null;
	
	/**
	 * Temperature TextView.
	 */
	private TextView temperatureText = null;
	
	/**
	 * Temperature unit label TextView.
	 */
	private TextView temperatureUnitText = null;
	
	String cityName;
	String countryName;
	String temperature;
	String flagCode;
	String weatherIconCode;
	boolean loading;
	boolean temperatureLoading;
	
	/**
	 * Each item gets its own listener holding this item. The listener colours this item's
	 * background when removal starts.
	 */
	View.OnClickListener deleteClickListener = new DeleteButtonClickListener(this);
	
	public MyCitysListItem(Context context)
	{
		super(context);
	}
	
	public MyCitysListItem(Context context, AttributeSet set)
	{
		super(context, set);
	}
	
	public MyCitysListItem(Context context, AttributeSet set, int defStyle)
	{
		super(context, set, defStyle);
	}
	
	public void setIndexData(int indexData_)
	{
		this.indexData = indexData_;
	}
	
	public void setIndexPosition(int indexPosition_)
	{
		this.indexPosition = indexPosition_;
	}
	
	public int getIndexData()
	{
		return this.indexData;
	}
	
	public int getIndexPosition()
	{
		return this.indexPosition;
	}
	
	/**
	 * Binds <code>MyCitysListItem</code> with data.
	 * @param cityId_ <code>String</code> city id used by this item.
	 * @param cityName_ <code>String</code> city name used by this item.
	 * @param countryName_ <code>String</code> ID of country name used by this item.
	 * @param flagCode_ <code>String</code> country flag code used by this item.
	 * @param temperature_ <code>String</code> temperature used by this item.
	 * @param weatherIconCode_ <code>String</code> city weather icon code.
	 */
	public void bind(String cityId_, String cityName_, String countryName_, String flagCode_, String temperature_, String weatherIconCode_)
	{
		// The views come from the inflated layout, so they are resolved here rather than in the
		// constructors.
		itemBackground = (RelativeLayout)this.findViewById(R.id.item_bg);
		deleteButton = (ImageView)this.findViewById(R.id.all_table_delete_button);
		cityText = (TextView)this.findViewById(R.id.all_table_city);
		countryText = (TextView)this.findViewById(R.id.all_table_country);
		flagImage = (ImageView)this.findViewById(R.id.all_table_flag_image);
		weatherProgressBar = (ProgressBar)this.findViewById(R.id.all_table_weather_progress_bar);
		weatherImage = (ImageView)this.findViewById(R.id.all_table_weather_image);
		temperatureProgressBar = (ProgressBar)this.findViewById(R.id.all_table_temperature_progress_bar);
		temperatureText = (TextView)this.findViewById(R.id.all_table_temperature);
		temperatureUnitText = (TextView)this.findViewById(R.id.all_table_temperature_g);
		
		this.deleteButton.setOnClickListener(this.deleteClickListener);
		ViewScaler.applyCardLayout(this);

		MyCitysListItem.deleteButtonShownMargin = (int)this.getResources().getDimension(R.dimen.dim_city_delete_button_d);
		// Negated so that, used as a right margin, it pushes the delete button past the item's
		// right edge.
		MyCitysListItem.deleteButtonHiddenMargin = -(int)this.getResources().getDimension(R.dimen.dim_city_delete_button_e);
		
		this.cityText.setText(cityName_);
		this.cityId = cityId_;
		this.cityName = cityName_;
		this.countryName = countryName_;
		this.temperature = temperature_;
		this.flagCode = flagCode_;
		this.weatherIconCode = weatherIconCode_;
		// Binding always clears both loading flags. Callers that need a spinner must call
		// setLoading() after bind().
		this.loading = false;
		this.temperatureLoading = false;
	}
	
	/**
	 * Update this item with new weather data.
	 * @param cityId_
	 */
	public void updateWeather(String cityId_)
	{
		// The saved city with this id gives icon and temperature. If none has it, they keep their
		// old values.
		for(WeatherData weatherData : AppState.savedCities)
		{
			if(cityId_.equals(weatherData.getCityId()))
			{
				this.weatherIconCode = weatherData.getIconName();
				this.temperature = weatherData.getTemperature();
				break;
			}
		}
	}
	
	/**
	 * Sets loading for both weather and temperature.
	 * Loading is done with ProgressBars.
	 * @param loading_ <code>Boolean</code> loading state (true/false).
	 */
	public void setLoading(boolean loading_)
	{
		this.loading             = loading_;
		this.temperatureLoading = loading_;
	}
	
	/**
	 * Update delete button position.
	 */
	public void updateDeleteButtonMargin()
	{
		// The cast requires the delete button's parent to be a LinearLayout. A different parent
		// throws ClassCastException.
		LinearLayout.LayoutParams deleteLp = (LinearLayout.LayoutParams)this.deleteButton.getLayoutParams();
		// The button is visible while AppState.editMode is true and hidden off-edge otherwise.
		if(AppState.editMode)
		{
			deleteLp.rightMargin = MyCitysListItem.deleteButtonShownMargin;
		}
		else
		{
			deleteLp.rightMargin = MyCitysListItem.deleteButtonHiddenMargin;
		}
		this.deleteButton.setLayoutParams(deleteLp);
	}
	
	/**
	 * Updates visual elements according to current fields content. 
	 * Does not call refresh method. 
	 */
	public void updateVisibility()
	{
		// Each view is only touched when its visibility differs from the target. INVISIBLE, not
		// GONE, keeps the row layout from shifting while loading.
		if(this.loading)
		{
			if(this.weatherProgressBar.getVisibility() != View.VISIBLE)
			{
				this.weatherProgressBar.setVisibility(View.VISIBLE);
			}
			if(this.weatherImage.getVisibility() != View.INVISIBLE)
			{
				this.weatherImage.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(this.weatherProgressBar.getVisibility() != View.INVISIBLE)
			{
				this.weatherProgressBar.setVisibility(View.INVISIBLE);
			}
			if(this.weatherImage.getVisibility() != View.VISIBLE)
			{
				this.weatherImage.setVisibility(View.VISIBLE);
			}
		}
		
		if(this.temperatureLoading)
		{
			if(this.temperatureProgressBar.getVisibility() != View.VISIBLE)
			{
				this.temperatureProgressBar.setVisibility(View.VISIBLE);
			}
			if(this.temperatureText.getVisibility() != View.INVISIBLE)
			{
				this.temperatureText.setVisibility(View.INVISIBLE);
			}
			if(this.temperatureUnitText.getVisibility() != View.INVISIBLE)
			{
				this.temperatureUnitText.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(this.temperatureProgressBar.getVisibility() != View.INVISIBLE)
			{
				this.temperatureProgressBar.setVisibility(View.INVISIBLE);
			}
			if(this.temperatureText.getVisibility() != View.VISIBLE)
			{
				this.temperatureText.setVisibility(View.VISIBLE);
			}
			if(this.temperatureUnitText.getVisibility() != View.VISIBLE)
			{
				this.temperatureUnitText.setVisibility(View.VISIBLE);
			}
		}
		
		// Flag, icon, temperature and texts are redrawn on every call, whether or not loading is
		// shown.
		Drawable flagDrawable = WeatherUtils.getFlagDrawable(flagCode, true);
		this.flagImage.setImageDrawable(flagDrawable);
		
		WeatherUtils.setWeatherIcon(this.weatherImage, this.weatherIconCode, false);
		
		WeatherUtils.setTemperatureText(this.temperatureText, this.temperature, false);
		
		this.temperatureUnitText.setTextColor(WeatherUtils.getTemperatureColor(this.temperature));
		
		this.cityText.setText(this.cityName);
		this.countryText.setText(this.countryName);
	}
	
	/**
	 * Refreshes item's weather data.
	 */
	public void refresh()
	{
		// Margin first, then content. Both read the current field and static state.
		updateDeleteButtonMargin();
		updateVisibility();
	}
}
